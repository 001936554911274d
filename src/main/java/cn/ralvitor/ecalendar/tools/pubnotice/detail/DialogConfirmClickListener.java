package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;

class DialogConfirmClickListener implements View.OnClickListener {


    private final ConfirmDialog dialog;
    private final PublicNoticeDetailActivity activity;

    DialogConfirmClickListener(PublicNoticeDetailActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closes the confirm dialog first, then subscribes.
        dialog.cancel();
        activity.subscribe();
    }

}
