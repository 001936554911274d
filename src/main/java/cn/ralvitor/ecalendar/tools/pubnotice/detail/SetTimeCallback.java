package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

/**
 * Takes the server reply for a new time and moves the toast onto the UI thread, since the reply
 * may arrive on another thread.
 */
class SetTimeCallback implements PubNoticeCache.SimpleCallback {

    final SetTimeClickListener clickListener;

    SetTimeCallback(SetTimeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            clickListener.activity.activity.runOnUiThread(new SetTimeSuccessRunnable(this));
        } else {
            clickListener.activity.activity.runOnUiThread(new SetTimeFailedRunnable(this));
        }
    }
}
