package cn.ralvitor.ecalendar.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items. A row is either inflated from the adapter's layout and
 * filled by bindView through a ListItemHolder, or, where isCustomItem says so, built entirely by
 * getCustomView. With a ViewTypeProvider the rows can be of several types.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected Activity activity;
    protected Context context;
    protected List items;
    private int layoutId;
    private ViewTypeProvider typeProvider;

    public BaseListAdapter(Context context, List<?> items, int layoutId) {
        this.context = context;
        this.items = items == null ? new ArrayList() : items;
        this.layoutId = layoutId;
    }

    public BaseListAdapter(Activity activity, Context context, List<?> items, ViewTypeProvider typeProvider) {
        this.activity = activity;
        this.context = context;
        this.items = items == null ? new ArrayList() : items;
        this.typeProvider = typeProvider;
    }

    /** Whether the row at position is built by getCustomView instead of the layout. */
    public abstract boolean isCustomItem(int position);

    public abstract View getCustomView(int position, View convertView, ViewGroup parent);

    public abstract void bindView(int position, ListItemHolder holder, Object item);

    /** Shows another list. */
    public void setData(List<?> items) {
        this.items = items == null ? new ArrayList() : items;
        notifyDataSetChanged();
    }

    public void updateData(List<?> items) {
        setData(items);
    }

    public void setPosts(List<?> items) {
        setData(items);
    }

    /** The list shown. */
    public List getItems() {
        return items;
    }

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
    public int getViewTypeCount() {
        return typeProvider == null ? 1 : typeProvider.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return typeProvider == null ? 0 : typeProvider.getItemViewType(position, items.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isCustomItem(position)) {
            return getCustomView(position, convertView, parent);
        }
        ListItemHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ListItemHolder)) {
            holder = new ListItemHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }
        bindView(position, holder, items.get(position));
        return holder.getRootView();
    }
}
