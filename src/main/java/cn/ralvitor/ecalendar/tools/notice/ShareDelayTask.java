package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Takes the screenshot through the fragment's handler with code 12. It is posted 100 ms after the
 * share dialog opens.
 */
class ShareDelayTask implements Runnable {
	final NoticeMenuListener parent;

	ShareDelayTask(final NoticeMenuListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		ScreenshotUtils.takeScreenshot(parent.parent.fragment.activity, parent.parent.fragment.handler,
			12);
	}
}
