package cn.ralvitor.ecalendar.sign;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final SignManager manager;

    DialogDismissListener(SignManager manager) {
        this.manager = manager;
    }

    public void onDismiss(DialogInterface dialog) {
        // Any way of dismissing the dialog marks the login prompt as handled.
        manager.loginPrompted = true;
    }
}
