package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;
import cn.ralvitor.ecalendar2.R;

/**
 * Result of unsubscribing or deleting a notice from "my notices". Success removes the row at
 * position (message 104 of the fragment's handler); failure shows a toast.
 */
class CancelSubscribeCallback implements PubNoticeCache.SimpleCallback {
    final NoticeSubscribeClickListener listener;
    final int position;

    CancelSubscribeCallback(NoticeSubscribeClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onResult(boolean success) {
        final PublicNoticeFragment fragment = listener.adapter.fragment;
        if (success) {
            fragment.handler.obtainMessage(104, position).sendToTarget();
        } else {
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showToast(fragment.activity, fragment.activity.getString(R.string.unsubscribe_failed_retry));
                }
            });
        }
    }
}
