package cn.ralvitor.ecalendar.tools.record;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.SelectableBaseAdapter;
import cn.ralvitor.ecalendar.tools.record.item.RecordItemViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录列表适配器
 */
public class RecordListAdapter extends SelectableBaseAdapter {
    public ArrayList<CalendarEvent> items = new ArrayList<>();
    private Activity activity;
    private AdapterCallback listener;
    private ListView listView;
    private RecordItemViewFactory helper;

    /**
     * Items are copied into the adapter's own list, so later changes to the caller's list do not
     * show. Null gives an empty list.
     */
    public RecordListAdapter(ListView listView, List<CalendarEvent> items, Activity activity, AdapterCallback listener) {
        this.activity = activity;
        if (items != null) {
            this.items.addAll(items);
        }
        this.listView = listView;
        this.listener = listener;
    }

    /** Shows a copy of data in place of the current items. */
    public void setData(ArrayList<CalendarEvent> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null || items.size() < 1) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Every extraLevel must lie in 0 to 13, because ListView requires view types below this
        // count.
        return 14;
    }

    @Override
    public int getItemViewType(int position) {
        return items == null || items.size() < 1 ? -1 : items.get(position).extraLevel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (helper == null){
            helper = new RecordItemViewFactory();
        }
        return helper.createView(listView,activity, type, items.get(position), this, convertView, enabled,position);
    }

    /**
     * The argument must not be null. The list is cleared before addAll would throw, which leaves
     * it empty without a change notice.
     */
    public void replaceItems(ArrayList<CalendarEvent> eventArrayList){
        items.clear();
        items.addAll(eventArrayList);
        notifyDataSetChanged();
    }

    public interface AdapterCallback{

    }

}
