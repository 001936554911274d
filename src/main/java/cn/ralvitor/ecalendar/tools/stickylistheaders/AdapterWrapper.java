/*
 * Wraps a StickyHeaderAdapter for the inner list: every count, id, type and enabled query goes
 * straight to the delegate, and only getView differs. An observer registered on the delegate
 * repeats its change and invalidation notices on this adapter, and release removes that observer
 * again. getView reuses the recycled WrapperView's item and header views, and moves headers from
 * rows that no longer start a section into headerCache for the next row that does.
 */
package cn.ralvitor.ecalendar.tools.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the inner list one WrapperView a row: the delegate's item, with the section header above
 * the first item of each section. Headers taken off recycled rows are kept for reuse.
 */
class AdapterWrapper extends BaseAdapter {

    final StickyHeaderAdapter delegate;
    private final Context context;
    /**
     * First-in, first-out pool of header views; entries are taken from the front.
     */
    private final List<View> headerCache = new ArrayList<View>();
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            // The pool is emptied along with the invalidation, so old header views are not handed
            // back to the delegate.
            headerCache.clear();
            notifyDataSetInvalidated();
        }
    };

    AdapterWrapper(Context context, StickyHeaderAdapter delegate) {
        this.context = context;
        this.delegate = delegate;
        delegate.registerDataSetObserver(dataSetObserver);
    }

    /**
     * Counterpart of the registration in the constructor; until it runs, the delegate keeps
     * notifying this wrapper.
     */
    void release() {
        delegate.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.isEnabled(position);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    /** 该位置是否为一个分组的第一项 */
    boolean isStartOfSection(int position) {
        // Compares each header id with the one before it, e.g. ids 1,1,2 make positions 0 and 2
        // section starts.
        return position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView that is not a WrapperView is dropped and a new wrapper is built.
        WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView : new WrapperView(context);
        // The wrapper's old item view is offered to the delegate for recycling.
        View item = delegate.getView(position, wrapper.item, parent);
        View header = null;
        if (isStartOfSection(position)) {
            View convertHeader = wrapper.header;
            // The row's own header is preferred; the pool is used only when the recycled row had
            // none.
            if (convertHeader == null && !headerCache.isEmpty()) {
                convertHeader = headerCache.remove(0);
            }
            header = delegate.getHeaderView(position, convertHeader, wrapper);
        } else if (wrapper.header != null) {
            // A row that no longer starts a section gives its header to the pool, and update then
            // receives null for the header.
            headerCache.add(wrapper.header);
        }
        wrapper.update(item, header);
        return wrapper;
    }
}
