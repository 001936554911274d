package cn.ralvitor.ecalendar.tools.astro;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 follows a release: while the view still scrolls (a fling) the new offset is kept in
 * topOffset and the check repeats 5ms later; once it rests, the listener gets the final offset and
 * the last drag direction, so it can snap the header.
 */
class ScrollReleaseHandler extends Handler {
    final ObservableScrollView view;

    ScrollReleaseHandler(ObservableScrollView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        int offset = view.getScrollY();
        if (offset != view.topOffset) {
            view.topOffset = offset;
            sendEmptyMessageDelayed(1, 5);
        } else if (view.scrollListener != null) {
            view.scrollListener.onOverScroll(view.dragDown, offset);
        }
    }
}
