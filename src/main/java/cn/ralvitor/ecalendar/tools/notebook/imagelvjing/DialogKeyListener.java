package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.ralvitor.ecalendar.common.ListDialog;

class DialogKeyListener implements DialogInterface.OnKeyListener{

	final DealImageActivity activity;
	final ListDialog dialog;
	DialogKeyListener(DealImageActivity activity, ListDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		// Every key cancels the dialog and is consumed, so keys never reach the dialog itself.
		dialog.cancel();
		return true;
	}

}
