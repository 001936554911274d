package cn.ralvitor.ecalendar.manager;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Screenshots the owner's activity; shareItem posts it 100 ms after setting up the share dialog.
 */
class DelayedScreenshotTask implements Runnable {
	final CalendarItemActions owner;

	DelayedScreenshotTask(CalendarItemActions owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ScreenshotUtils.takeScreenshot(owner.activity);
	}
}
