package cn.ralvitor.ecalendar;

import android.content.DialogInterface;

/**
 * Dismiss listener for DealIntentActivity dialogs; it takes no action.
 */
class DealIntentDismissListener implements DialogInterface.OnDismissListener {

    final DealIntentActivity activity;

    DealIntentDismissListener(DealIntentActivity act) {
        activity = act;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
