package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;
import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;

final class ConfirmUnsubscribeListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final PubNoticeCache cache;
    final long noticeId;
    final Activity activity;
    final PubNoticeCache.SimpleCallback listener;

    ConfirmUnsubscribeListener(ConfirmDialog dialog, PubNoticeCache cache, long id, Activity activity, PubNoticeCache.SimpleCallback listener) {
        this.dialog = dialog;
        this.cache = cache;
        this.noticeId = id;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        cache.unsubscribeNotice(noticeId, activity, listener);
    }

}
