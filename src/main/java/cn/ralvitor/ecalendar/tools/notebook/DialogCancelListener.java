package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;

class DialogCancelListener implements View.OnClickListener {
    final RepeatSelectedView repeatView;
    final ConfirmDialog      dialog;

    DialogCancelListener(RepeatSelectedView repeatView, ConfirmDialog dialog) {
        this.repeatView = repeatView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
