/*
 * Captures the full-screen picture layout of the flipper's current view as a screenshot when run;
 * that view must be a MainBgView.
 */
package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class BgScreenshotRunnable implements Runnable  {
	
	final MainGestureHandler parent;
	
	BgScreenshotRunnable(MainGestureHandler parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		ScreenshotUtils.captureView(((MainBgView) parent.activity.picFlipper.getCurrentView()).imgBgLayout, true);
	}
}
