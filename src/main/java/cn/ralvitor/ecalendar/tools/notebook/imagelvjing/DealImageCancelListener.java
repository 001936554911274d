package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.content.DialogInterface;

class DealImageCancelListener implements DialogInterface.OnCancelListener {

	final DealImageActivity activity;

	DealImageCancelListener(DealImageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling reports message 4 through the activity's handler.
		activity.myHandler.sendEmptyMessage(4);
	}

}
