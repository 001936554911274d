package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Popup below an anchor view that lists tags in a grid and highlights the selected one. Tapping a
 * tag or the empty area closes it.
 */
public class TagsPopupWindow implements View.OnClickListener {

    PopupWindow popup;
    private FrameLayout layout;
    private GridView gridView;
    private Activity activity;
    private TagsAdapter adapter;
    private ArrayList<String> tags = new ArrayList<String>();
    private int selectedIndex;
    private GradientDrawable normalBackground;
    private GradientDrawable selectedBackground;
    private final int offsetHeight;
    AdapterView.OnItemClickListener itemListener;

    public TagsPopupWindow(Activity activity, ArrayList<String> tags, AdapterView.OnItemClickListener listener) {
        this.activity = activity;
        this.itemListener = listener;
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.view_tags_content_popup, null);
        this.gridView = (GridView) view.findViewById(R.id.gridView);
        this.layout = (FrameLayout) view.findViewById(R.id.fl_layout);
        // Status bar plus 46dp plus 34dp. With a 75 px status bar at density 3, that is 75 + 138 +
        // 102 = 315 px. On a 1920 px screen the popup is 1605 px high.
        int startHeight = AppUtils.getStatusBarHeight(activity) + AppUtils.dipToPx(activity.getApplicationContext(), 46f)
                + AppUtils.dipToPx(activity.getApplicationContext(), 34f);
        offsetHeight = startHeight;
        gridView.setOnItemClickListener(itemClickListener);
        int width = AppConstants.screenWidth;
        int height = AppConstants.screenHeight - startHeight;
        this.popup = new PopupWindow(view, width, height);
        // Without a background drawable, older Android versions do not close the popup on an
        // outside touch or the back key.
        this.popup.setBackgroundDrawable(new BitmapDrawable());
        this.popup.setFocusable(true);
        this.popup.setOutsideTouchable(true);
        this.tags = tags;

        adapter = new TagsAdapter();
        gridView.setAdapter(adapter);

        // Both backgrounds tint the secondary theme color: alpha 26 (about 10%) when normal, 128
        // (about 50%) when selected, each with a 1 px primary-color stroke.
        int red = Color.red(AppConstants.themeColorSecondary);
        int blue = Color.blue(AppConstants.themeColorSecondary);
        int green = Color.green(AppConstants.themeColorSecondary);

        normalBackground = new GradientDrawable();
        normalBackground.setStroke(1, AppConstants.themeColorPrimary);
        normalBackground.setColor(Color.argb(26, red, green, blue));

        selectedBackground = new GradientDrawable();
        selectedBackground.setStroke(1, AppConstants.themeColorPrimary);
        selectedBackground.setColor(Color.argb(128, red, green, blue));

        // fl_layout fills the popup, so a tap outside the grid closes it.
        layout.setOnClickListener(this);
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor registers it on the grid.
     */
    AdapterView.OnItemClickListener itemClickListener = new TagsPopupItemClickListener(this);

    /**
     * index is the tags position to highlight. A value outside the list highlights none.
     */
    public void show(View view, int index) {
        popup.showAsDropDown(view);
        this.selectedIndex = index;

    }

    public void dismiss() {
        popup.dismiss();
    }

    class TagsAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public TagsAdapter() {

        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater = LayoutInflater.from(activity);
            TagViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_tag_content_popup, null);
                viewHolder = new TagViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TagViewHolder) convertView.getTag();
            }

            // Recycled rows are restyled every time, so a reused view never keeps an old
            // highlight.
            if (selectedIndex == position) {
                viewHolder.title.setTextColor(activity.getResources().getColor(R.color.white));
                viewHolder.title.setBackgroundDrawable(selectedBackground);
            } else {
                viewHolder.title.setTextColor(AppConstants.themeColorPrimary);
                viewHolder.title.setBackgroundDrawable(normalBackground);
            }
            viewHolder.title.setText(tags.get(position));

            return convertView;
        }

    }

    class TagViewHolder {
        TextView title;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_layout) {
            dismiss();
        }
    }

}
