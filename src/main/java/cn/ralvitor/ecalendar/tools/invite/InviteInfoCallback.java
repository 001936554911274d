package cn.ralvitor.ecalendar.tools.invite;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.remind.LoadCallback;

/**
 * The result object is not read. The refresh is posted to the main handler and rereads the stored
 * prefs instead.
 */
class InviteInfoCallback implements LoadCallback{
	final InviteActivity activity;
	InviteInfoCallback(InviteActivity inviteActivity) {
		this.activity = inviteActivity;
	}

	@Override
	public void onResult(Object result) {
		ApplicationManager.mainHandler.post(new RefreshInviteInfoRunnable(this));
	}

	@Override
	public void onEmpty() {
	}
}
