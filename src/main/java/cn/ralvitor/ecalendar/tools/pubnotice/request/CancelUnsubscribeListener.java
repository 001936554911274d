package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;

final class CancelUnsubscribeListener implements View.OnClickListener {

    final ConfirmDialog dialog;

    CancelUnsubscribeListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
