package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;

/**
 * Closes the confirm dialog and leaves the subscription unchanged.
 */
class DialogCancelClickListener implements View.OnClickListener {

    private final PublicNoticeDetailActivity activity;
    private final ConfirmDialog dialog;

    DialogCancelClickListener(PublicNoticeDetailActivity activity, ConfirmDialog confirmDialog) {
        this.activity = activity;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
