package cn.ralvitor.ecalendar.tools.pubnotice;

import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

import java.util.ArrayList;

class TopicLoadListener implements PubNoticeCache.NoticePageCallback {
    final TopicAndCategoryActivity activity;

    TopicLoadListener(TopicAndCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result, ArrayList<PubNotice> list, int total, int page) {
        if (result) {
            if (page == 1) {
                activity.topicList.clear();
                // Page 1 replaces the list, and ad exposure is tracked again 500 ms later.
                activity.handler.postDelayed(new TopicAdExposureTask(this), 500);
            }
            activity.topicList.addAll(list);
            // total is stored in hasMore, where the value 1 is read as "more pages available".
            activity.hasMore = total;
            // The whole collected list is sent, not just this page.
            activity.handler.obtainMessage(100, activity.topicList).sendToTarget();
        } else {
            // The scroll listener advanced the page before asking for it, so a failed next page is
            // asked for again by the next scroll.
            if (activity.page > 1) {
                activity.page--;
            }
            activity.handler.sendEmptyMessage(101);
        }
        // This is cleared after success and failure alike, so scrolling can retry.
        activity.loadingStarted = false;
    }
}
