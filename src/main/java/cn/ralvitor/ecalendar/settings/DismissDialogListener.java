package cn.ralvitor.ecalendar.settings;

import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;

/**
 * Closes the dialog it was built with. The clicked view is ignored.
 */
class DismissDialogListener implements android.view.View.OnClickListener {

	final ConfirmDialog dialog;
	final AboutActivity activity;

	DismissDialogListener(AboutActivity aboutactivity, ConfirmDialog confirmdialog) {
		super();
		activity = aboutactivity;
		dialog = confirmdialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
