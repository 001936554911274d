package cn.ralvitor.ecalendar.common;

import android.view.ViewGroup;

import cn.ralvitor.ecalendar.tools.locked.PasswordLockView;

/* package */ class LockViewRemover implements PasswordLockView.OnUnlockListener {

	final EFragmentActivity activity;

	LockViewRemover(EFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUnlocked() {
		// The null check makes a repeated unlock a no-op. The view must still be attached, since
		// its parent is cast and used directly.
		if (activity.pwdLockView != null) {
			activity.applicationManager.ready = false;
			((ViewGroup) activity.pwdLockView.getParent()).removeView(activity.pwdLockView);
			activity.pwdLockView = null;
		}
	}
}
