package cn.ralvitor.ecalendar.settings;

import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;

/**
 * Closes the dialog it was built with. The clicked view is ignored.
 */
class DismissDialogListener implements android.view.View.OnClickListener {

	final ConfirmDialog dialog;
	final AboutActivity activity;

	DismissDialogListener(AboutActivity activity, ConfirmDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
