package cn.ralvitor.ecalendar.settings;

import android.view.View;

class ImportConfirmListener implements android.view.View.OnClickListener {

	final SettingsItemClickListener listener;

	ImportConfirmListener(SettingsItemClickListener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Shows the loading view before starting the task. AccountHandler hides it again on messages 9
	 * and 10.
	 */
	public void onClick(View view) {
		listener.activity.loadingView.setVisibility(View.VISIBLE);
		listener.activity.startBackgroundTask();
	}
}
