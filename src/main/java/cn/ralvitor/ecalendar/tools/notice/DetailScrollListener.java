package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.common.MyGestureView;

/**
 * Pauses the once-a-second message 0 while the view scrolls and starts it again when the scroll is
 * cancelled.
 */
class DetailScrollListener implements MyGestureView.OnScrollStateListener {
    final NoticeDetailActivity activity;

    DetailScrollListener(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(MyGestureView.ScrollState scrollState) {
        if (scrollState == MyGestureView.ScrollState.VIEWSTARTSCROLL) {
            activity.handler.removeMessages(0);
        } else if (scrollState == MyGestureView.ScrollState.VIEWSCROLLCANCEL) {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
