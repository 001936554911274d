package cn.ralvitor.ecalendar.tools.invite;

/**
 * readInviteSettings must run first, because updateInviteViews shows the fields it fills.
 */
class RefreshInviteInfoRunnable implements Runnable {
	final InviteInfoCallback owner;

	RefreshInviteInfoRunnable(InviteInfoCallback callback) {
		this.owner = callback;
	}

	@Override
	public void run() {
		owner.activity.readInviteSettings();
		owner.activity.updateInviteViews();
	}
}
