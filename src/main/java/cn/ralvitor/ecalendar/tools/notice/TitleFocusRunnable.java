package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Posted with a delay by focusTitle so the keyboard opens after focus is requested.
 */
class TitleFocusRunnable implements Runnable {
	final MemorialFragment fragment;

	TitleFocusRunnable(MemorialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		AppUtils.showSoftInput(fragment.titleEdit);
	}
}
