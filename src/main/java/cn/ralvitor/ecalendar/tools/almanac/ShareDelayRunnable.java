package cn.ralvitor.ecalendar.tools.almanac;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class ShareDelayRunnable implements Runnable {
	final ChooseDayView owner;
	
	ShareDelayRunnable(ChooseDayView d) {
		owner = d;
	}

	@Override
	public void run() {
		// Runs 100 ms after the share dialog is shown. The value 12 is passed through to the
		// screenshot helper as is.
		ScreenshotUtils.takeScreenshot(owner.activity, owner.handler, 12);
	}
	
}
