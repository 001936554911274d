/*
 * Runs on the Looper of the thread that built the UpdateManager and turns message 1 into
 * showUpdateDialog; it ignores other codes.
 */
package cn.ralvitor.ecalendar.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	UpdateManager manager;

	UpdateHandler(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			manager.showUpdateDialog(manager.activity, manager.updateInfo);
			break;
		}
	}
}
