/*
 * Forwards every adapter call, header calls included, to innerAdapter unchanged, so it shows the
 * same rows, headers and ids. Observer registration is forwarded as well, which means observers
 * attach to innerAdapter. Change notices therefore have to be raised on innerAdapter, because the
 * BaseAdapter notify methods on this object have no registered observers to reach.
 */
package cn.ralvitor.ecalendar.tools.stickylistheaders;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The adapter an ExpandableStickyListHeadersListView shows: it passes every call on to the
 * adapter it was given.
 */
public class ExpandableStickyListHeadersAdapter extends BaseAdapter implements StickyHeaderAdapter {

    /**
     * Set once by the constructor; nothing here replaces it.
     */
    final StickyHeaderAdapter innerAdapter;

    /**
     * Package-private, so only classes in this package can create one.
     */
    ExpandableStickyListHeadersAdapter(StickyHeaderAdapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return innerAdapter.getHeaderView(position, convertView, parent);
    }

    @Override
    public long getHeaderId(int position) {
        return innerAdapter.getHeaderId(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return innerAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return innerAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer goes to the inner adapter, so that adapter's notifyDataSetChanged reaches
        // list views that use this one.
        innerAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        innerAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return innerAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return innerAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return innerAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return innerAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return innerAdapter.getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return innerAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return innerAdapter.isEmpty();
    }
}
