package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;
import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;

final class ConfirmDeleteListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final PubNoticeCache cache;
    final long noticeId;
    final Activity activity;
    final PubNoticeCache.SimpleCallback listener;

    ConfirmDeleteListener(ConfirmDialog dialog, PubNoticeCache cache, long id, Activity activity, PubNoticeCache.SimpleCallback listener) {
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
