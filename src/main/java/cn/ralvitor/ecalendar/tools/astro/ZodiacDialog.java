/*
 * Shows the twelve zodiac signs in a grid, each cell an icon over a name and a date range, and
 * reports a tap to the listener. onCreate reads the name and date arrays and the saved sign index,
 * then fills the grid through SignAdapter, which reads those fields, so the adapter works only
 * after onCreate has run. A tap dismisses the dialog and calls onResult with type 1 and the grid
 * position; cancel and outside touches close it without any callback.
 */
package cn.ralvitor.ecalendar.tools.astro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * 星座选择对话框：十二星座的图标、名称和日期，点一个即把它的序号交给监听并关闭。
 * The sign saved in AppSettings (the current-city setting holds the sign index) is highlighted.
 */
public class ZodiacDialog extends Dialog {

    /** type is 1 when a sign was picked; index is the sign, 0 (Aries) to 11 (Pisces). */
    public interface ZodiacDialogListener {
        void onResult(int type, int index);
    }

    /**
     * Indexed by grid position, so this order must match the astro_name and astro_date arrays and
     * the index the listener receives.
     */
    static final int[] iconIds = {R.drawable.astro_detail_logo_baiyang, R.drawable.astro_detail_logo_jinniu,
            R.drawable.astro_detail_logo_shuangzi, R.drawable.astro_detail_logo_juxie,
            R.drawable.astro_detail_logo_shizi, R.drawable.astro_detail_logo_chunv, R.drawable.astro_detail_logo_tianping,
            R.drawable.astro_detail_logo_tianxie, R.drawable.astro_detail_logo_sheshou, R.drawable.astro_detail_logo_mojie,
            R.drawable.astro_detail_logo_shuiping, R.drawable.astro_detail_logo_shuangyu};

    private final ZodiacDialogListener listener;
    private String[] names;
    private String[] dates;
    /**
     * Stays -1 when nothing is saved or the value is not a number; -1, like any value outside the
     * grid, matches no cell, so nothing is highlighted.
     */
    private int selectedIndex = -1;

    public ZodiacDialog(Context context, ZodiacDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android refuses window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_zodiac);
        setCanceledOnTouchOutside(true);
        names = getContext().getResources().getStringArray(R.array.astro_name);
        dates = getContext().getResources().getStringArray(R.array.astro_date);
        // The setting holds a number as text: "3" highlights the fourth cell, while an empty value
        // keeps -1 without trying to parse.
        String saved = AppSettings.getInstance(getContext()).getCurrentCity();
        if (!TextUtils.isEmpty(saved)) {
            try {
                selectedIndex = Integer.parseInt(saved);
            } catch (NumberFormatException e) {
                selectedIndex = -1;
            }
        }
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new SignAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed straight through, so it is the sign index the listener
                // interface describes.
                dismiss();
                if (listener != null) {
                    listener.onResult(1, position);
                }
            }
        });
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    class SignAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Taking the smaller length keeps getView from indexing past either array if a
            // resource has fewer than twelve entries; dates is guarded separately below.
            return Math.min(names.length, iconIds.length);
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is; the binding below finds icon, name and date by
            // child index 0, 1 and 2, so the addView order must stay.
            LinearLayout item = (LinearLayout) convertView;
            if (item == null) {
                Context context = parent.getContext();
                item = new LinearLayout(context);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                int padding = AppUtils.dipToPx(context, 4);
                item.setPadding(padding, padding, padding, padding);
                ImageView icon = new ImageView(context);
                int size = AppUtils.dipToPx(context, 40);
                item.addView(icon, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(context);
                name.setTextSize(14);
                name.setGravity(Gravity.CENTER);
                item.addView(name);
                TextView date = new TextView(context);
                date.setTextSize(11);
                date.setGravity(Gravity.CENTER);
                date.setTextColor(Color.GRAY);
                item.addView(date);
            }
            ((ImageView) item.getChildAt(0)).setImageResource(iconIds[position]);
            TextView name = (TextView) item.getChildAt(1);
            name.setText(names[position]);
            // Set on every bind, because a recycled cell may still carry the highlight color of
            // the sign it showed before.
            name.setTextColor(position == selectedIndex ? Color.rgb(224, 75, 75) : Color.rgb(51, 51, 51));
            ((TextView) item.getChildAt(2)).setText(position < dates.length ? dates[position] : "");
            return item;
        }
    }
}
