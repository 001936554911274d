/*
 * Shows a ListView of sectioned rows inside a FrameLayout and, while headers are sticky, lays a
 * copy of the top section's header over it. The inner list's scroll listener calls
 * updateStickyHeader on each scroll, which builds, swaps or shifts that overlay from the first
 * visible row; the caller's own scroll listener is only stored and forwarded from there. Selection
 * and smooth-scroll calls add getHeaderOverlap to their offset so a target row isn't hidden under
 * the overlay.
 */
package cn.ralvitor.ecalendar.tools.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * A list whose items are grouped under section headers (StickyHeaderAdapter). Each section's
 * header is shown above its first item; while headers are sticky, the header of the section at
 * the top stays pinned over the list and is pushed up by the next section's header.
 */
public class StickyListHeadersListView extends FrameLayout {

    /**
     * Fills this frame; the sticky header is added after it and so draws on top.
     */
    final WrapperViewList listView;
    private AdapterWrapper adapterWrapper;
    private StickyHeaderAdapter adapter;

    private View stickyHeader;
    /**
     * Section id of the overlay now shown; Long.MIN_VALUE while no overlay exists, as
     * clearStickyHeader sets it.
     */
    private long stickyHeaderId = Long.MIN_VALUE;
    private boolean areHeadersSticky = true;
    private AbsListView.OnScrollListener onScrollListener;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listView = new WrapperViewList(context);
        listView.setId(android.R.id.list);
        // The inner list keeps this wrapper as its listener; setOnScrollListener only stores the
        // caller's, so replacing that one can never stop the header updates.
        listView.setOnScrollListener(new WrapperScrollListener());
        addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(StickyHeaderAdapter adapter) {
        // The old wrapper is released before a new one wraps the new adapter; the overlay is
        // cleared because its section id belongs to the old adapter.
        if (adapterWrapper != null) {
            adapterWrapper.release();
        }
        this.adapter = adapter;
        clearStickyHeader();
        if (adapter == null) {
            adapterWrapper = null;
            listView.setAdapter(null);
        } else {
            adapterWrapper = new AdapterWrapper(getContext(), adapter);
            listView.setAdapter(adapterWrapper);
        }
    }

    public StickyHeaderAdapter getAdapter() {
        return adapter;
    }

    /** 分组头部是否固定在顶部 */
    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
        if (areHeadersSticky) {
            // Turning stickiness on builds the overlay from the current first row at once instead
            // of waiting for the next scroll.
            updateStickyHeader(listView.getFirstVisiblePosition());
        } else {
            clearStickyHeader();
        }
    }

    public void addHeaderView(View v) {
        listView.addHeaderView(v);
    }

    public int getHeaderViewsCount() {
        return listView.getHeaderViewsCount();
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    public void setSelection(int position) {
        setSelectionFromTop(position, 0);
    }

    /**
     * Scrolls so that the row at position lies y pixels below the top. The pinned header is
     * allowed for: a row inside a section is placed below it.
     */
    public void setSelectionFromTop(int position, int y) {
        // Example: with one list header view, position 5 is adapter row 4; if that row lies inside
        // a section whose header measures 40 px, setSelectionFromTop(5, 0) becomes (5, 40),
        // putting the row just under the overlay.
        y += getHeaderOverlap(position);
        listView.setSelectionFromTop(position, y);
    }

    public void smoothScrollToPositionFromTop(int position, int offset) {
        offset += getHeaderOverlap(position);
        listView.smoothScrollToPositionFromTop(position, offset);
    }

    /**
     * The height the pinned header covers above the row at this list position: the section
     * header's height for a row inside a section, 0 for a row that starts one (it shows its own
     * header) or when headers are not sticky.
     */
    public int getHeaderOverlap(int position) {
        // List header views come first, so they are subtracted to get the adapter row; a negative
        // or too large result is not an adapter row and gives 0.
        int adapterPosition = position - listView.getHeaderViewsCount();
        if (adapter == null || !areHeadersSticky || adapterPosition < 0 || adapterPosition >= adapter.getCount()
                || adapterWrapper.isStartOfSection(adapterPosition)) {
            return 0;
        }
        // A fresh header view is built with no convertView and measured without being attached,
        // only to read its height.
        View header = adapter.getHeaderView(adapterPosition, null, listView);
        measureHeader(header);
        return header.getMeasuredHeight();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        listView.setOnTouchListener(listener);
    }

    private void measureHeader(View header) {
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Before the first layout the measured width is 0, so the header is measured with an
        // unspecified width; height is always unspecified, giving the header its natural height.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    private void clearStickyHeader() {
        if (stickyHeader != null) {
            removeView(stickyHeader);
            stickyHeader = null;
        }
        stickyHeaderId = Long.MIN_VALUE;
    }

    /** 根据第一个可见行更新固定在顶部的头部 */
    private void updateStickyHeader(int firstVisibleItem) {
        if (adapter == null || !areHeadersSticky || listView.getChildCount() == 0) {
            clearStickyHeader();
            return;
        }
        int headerPosition = firstVisibleItem - listView.getHeaderViewsCount();
        View firstChild = listView.getChildAt(0);
        // At the very first row, sitting at or below the list's top padding, nothing has scrolled
        // under the top yet, so the row's own header is enough and no overlay is shown.
        boolean firstRowBelowTop = firstVisibleItem == 0 && firstChild.getTop() >= listView.getPaddingTop();
        if (headerPosition < 0 || headerPosition >= adapter.getCount() || firstRowBelowTop) {
            clearStickyHeader();
            return;
        }
        long headerId = adapter.getHeaderId(headerPosition);
        // The overlay is rebuilt only when the top section changes; the current overlay is passed
        // as convertView so the adapter can rebind it.
        if (stickyHeader == null || headerId != stickyHeaderId) {
            stickyHeaderId = headerId;
            View header = adapter.getHeaderView(headerPosition, stickyHeader, this);
            // A view other than the current overlay replaces it; it is first taken out of any
            // parent, since addView refuses a view that already has one.
            if (header != stickyHeader) {
                if (stickyHeader != null) {
                    removeView(stickyHeader);
                }
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                stickyHeader = header;
                addView(stickyHeader, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            measureHeader(stickyHeader);
        }
        // The next section's header pushes the pinned one up.
        int headerBottom = stickyHeader.getMeasuredHeight();
        int offset = 0;
        // Scans rows top-down for the first one carrying a section header whose top is below the
        // top padding. If that top lies inside the overlay's height, the overlay is shifted up by
        // the difference: a 48 px overlay and a header row at top 30 give an offset of -18. The
        // scan stops at that first header row either way.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof WrapperView && ((WrapperView) child).hasHeader()
                    && child.getTop() > listView.getPaddingTop()) {
                if (child.getTop() < headerBottom) {
                    offset = child.getTop() - headerBottom;
                }
                break;
            }
        }
        stickyHeader.setTranslationY(offset);
    }

    private class WrapperScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (onScrollListener != null) {
                onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updateStickyHeader(firstVisibleItem);
        }
    }
}
