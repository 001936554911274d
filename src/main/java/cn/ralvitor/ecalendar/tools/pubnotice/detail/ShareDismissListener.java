package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnDismissListener {
    final ShareDialogListener owner;

    ShareDismissListener(ShareDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The punch end dialog is posted 400 ms after the share dialog closes, and only if the
        // activity is started at that moment.
        if (owner.activity.isStarted()) {
            owner.activity.handler.postDelayed(new PostDismissRunnable(this), 400L);
        }
    }
}
