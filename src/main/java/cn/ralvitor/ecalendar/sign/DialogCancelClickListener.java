package cn.ralvitor.ecalendar.sign;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final SignManager manager;

    DialogCancelClickListener(SignManager manager) {
        this.manager = manager;
    }

    public void onClick(View v) {
        // Cancelling also dismisses the dialog, so its dismiss listener runs too.
        manager.dialog.cancel();
    }
}
