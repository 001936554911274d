package cn.ralvitor.ecalendar.common;

import android.net.Uri;

/* package */ class SharePopupRunnable implements Runnable {

	final EFragmentActivity.ShareScreenshotObserver owner;
	final Uri uri;

	SharePopupRunnable(EFragmentActivity.ShareScreenshotObserver observer, Uri uri) {
		this.owner = observer;
		this.uri = uri;
	}

	@Override
	public void run() {
		// The activity is reached through the observer. The popup is shown on whatever thread runs
		// this.
		owner.activity.showSharePopWindow(uri);
	}

}
