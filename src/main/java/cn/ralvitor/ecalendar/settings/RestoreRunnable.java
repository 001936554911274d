package cn.ralvitor.ecalendar.settings;

import android.os.Message;

class RestoreRunnable implements Runnable {
	final BackUpDetailsActivity activity;
	
	RestoreRunnable(BackUpDetailsActivity backUpDetailsActivity) {
		activity = backUpDetailsActivity;
	}

	@Override
	public void run() {
		// The restore result goes to the handler as arg1 with what 1, so the reply is handled on
		// the handler's thread.
		int result = activity.backupManager.restore(activity.version);
		Message msg = new Message();
		msg.arg1 = result;
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}
}
