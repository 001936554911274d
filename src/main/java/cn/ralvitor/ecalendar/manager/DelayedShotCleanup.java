package cn.ralvitor.ecalendar.manager;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Screenshots the owner's activity; shareItem posts it 100 ms after setting up the share dialog.
 */
class DelayedShotCleanup implements Runnable {
	final CalendarItemActions owner;

	DelayedShotCleanup(CalendarItemActions owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ScreenshotUtils.takeScreenshot(owner.activity);
	}
}
