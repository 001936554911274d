package cn.ralvitor.ecalendar.tools.stickylistheaders;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The list inside StickyListHeadersListView. Its vertical scrolling can be switched off, so that
 * a parent can take the drag instead.
 */
class WrapperViewList extends ListView {

    private boolean canScroll = true;

    WrapperViewList(Context context) {
        super(context);
    }

    void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Moves are swallowed while scrolling is off; taps still reach the items.
        if (!canScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
