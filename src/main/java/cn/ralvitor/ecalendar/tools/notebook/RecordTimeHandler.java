package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;

class RecordTimeHandler extends Handler {
	final RecordFragment fragment;

	RecordTimeHandler(RecordFragment recordFragment) {
		fragment = recordFragment;
	}

	/**
	 * Shows arg1 and arg2, each passed through getFormattedTime, as "arg1:arg2". Whatever the
	 * sender puts in the two args sets the display.
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		fragment.recordTimeView.setText(fragment.formatTime(msg.arg1) + ":" + fragment.formatTime(msg.arg2));
	}
}
