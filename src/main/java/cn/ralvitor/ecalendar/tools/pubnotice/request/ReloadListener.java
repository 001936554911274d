package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;

class ReloadListener implements PubNoticeCache.SimpleCallback {

    final PubNoticeManager manager;
    final Activity activity;

    ReloadListener(PubNoticeManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        manager.fetchNotices(activity);
    }

}
