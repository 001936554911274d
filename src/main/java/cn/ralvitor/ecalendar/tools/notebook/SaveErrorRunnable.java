package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class SaveErrorRunnable implements Runnable {
	final StartRecordRunnable owner;

	SaveErrorRunnable(StartRecordRunnable startRunnable) {
		owner = startRunnable;
	}

	/**
	 * The toast is always shown; the finish notice goes only to a registered callback, which may
	 * be null.
	 */
	public void run() {
		AppUtils.showToast(ApplicationManager.appContext, R.string.record_error);
		if (owner.recordFragment.callback != null)
			owner.recordFragment.callback.onRecordingFinished();
	}
}
