package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

class UnsubscribeCallback implements PubNoticeCache.SimpleCallback {
    final PublicNoticeDetailActivity activity;

    // 构造函数
    UnsubscribeCallback(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }
    // 构造函数结束

    @Override
    public void onResult(boolean success) {
        // The UI runnables are posted with runOnUiThread. If unsubscribePending is set, only the
        // total rank (when present) is reloaded and the view refreshed, and the flag is cleared.
        // Otherwise the whole detail reloads.
        if (success) {
            this.activity.runOnUiThread(new UnsubscribeSuccessRunnable(this));
            if (this.activity.unsubscribePending) {
                this.activity.unsubscribePending = false;
                this.activity.updateRankPage(0);
                this.activity.runOnUiThread(new RefreshRunnable(this));
            } else {
                this.activity.loadDetail();
            }
        } else {
            this.activity.runOnUiThread(new UnsubscribeFailedRunnable(this));
        }
    }
}
