package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.ralvitor.ecalendar.common.ListDialog;

class ProgressDialogKeyListener implements DialogInterface.OnKeyListener{

	final DealImageActivity activity;
	final ListDialog dialog;
	ProgressDialogKeyListener(DealImageActivity activity, ListDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Any key, not only back, cancels the dialog, which fires its cancel listener. The key is
		// always consumed.
		this.dialog.cancel();
		return true;
	}

}
