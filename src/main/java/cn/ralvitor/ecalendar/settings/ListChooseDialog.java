package cn.ralvitor.ecalendar.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

public class ListChooseDialog extends Dialog {

    public ListView listView;
    private Context context;
    private LayoutInflater inflater;
    public ArrayList<String> items = new ArrayList<String>();
    public int selectedIndex = 0;
    private ChooseListAdapter adapter;
    private View contentView;
    private View titleHeader;

    public ListChooseDialog(Context context) {
        super(context, R.style.no_background_dialog);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(R.layout.list_dialog_main, null);
    }

    /**
     * items must not be null. A null or empty title adds no header.
     */
    public void showListWithTitle(String[] items, AdapterView.OnItemClickListener listener, int selected, String title) {
        // A new list replaces the old one. The adapter reads the items field, so it picks up the
        // new list.
        this.items = new ArrayList<String>();
        this.selectedIndex = selected;
        for (int i = 0; i < items.length; i++) {
            this.items.add(items[i]);
        }
        listView = (ListView) contentView.findViewById(R.id.listView);
        if (titleHeader != null) {
            listView.removeHeaderView(titleHeader);
            titleHeader = null;
        }
        if (!TextUtils.isEmpty(title)) {
            LinearLayout header = new LinearLayout(ApplicationManager.appContext);
            TextView headerText = new TextView(context);
            headerText.setHeight(AppUtils.dipToPx(context, 42.0F));
            headerText.setGravity(Gravity.CENTER);
            headerText.setText(title);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            headerText.setTextColor(context.getResources().getColor(R.color.color_999999));
            header.setBackgroundColor(Color.WHITE);
            // With a header, the click listener receives positions shifted by one (the first item
            // arrives at 1). getView still matches selectedIndex against item indices starting at
            // 0.
            listView.addHeaderView(headerText);
            titleHeader = headerText;
        }
        // The adapter is created once; later calls only notify it of the new items.
        if (adapter == null) {
            adapter = new ChooseListAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setOnItemClickListener(listener);
        // The content view is set last, after the list is configured.
        setContentView(contentView);
    }

    public void showList(String[] items, AdapterView.OnItemClickListener listener, int selected) {
        showListWithTitle(items, listener, selected, "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view inside the dialog handles cancels the dialog.
        cancel();
        return super.onTouchEvent(event);
    }

    class ChooseListAdapter extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DialogItemHolder holder;
            inflater = LayoutInflater.from(context);
            // Rows are recycled, and the holder caches their child views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_dialog_setting, null);
                holder = new DialogItemHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.textView_0);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.imageview_ok);
                convertView.setTag(holder);
            } else {
                holder = (DialogItemHolder) convertView.getTag();
            }
            holder.titleText.setText(items.get(position));
            // Only the row whose index equals selectedIndex shows the check icon.
            if (selectedIndex == position) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    class DialogItemHolder {
        TextView titleText;
        ImageView checkIcon;


    }
}
