package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class HintFadeRunnable implements Runnable  {
	
	final MainGestureHandler parent;
	
	HintFadeRunnable(MainGestureHandler parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		ScreenshotUtils.captureView(((MainBgView) parent.activity.picFlipper.getCurrentView()).imgBgLayout, true);
	}
}
