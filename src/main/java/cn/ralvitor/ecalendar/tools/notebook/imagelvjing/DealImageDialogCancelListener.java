package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.content.DialogInterface;

class DealImageDialogCancelListener implements DialogInterface.OnCancelListener {

	final DealImageActivity activity;

	DealImageDialogCancelListener(DealImageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancelled dialog is reported to the activity as message 4.
		activity.myHandler.sendEmptyMessage(4);
	}

}
