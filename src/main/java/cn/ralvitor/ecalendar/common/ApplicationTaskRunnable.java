package cn.ralvitor.ecalendar.common;

import java.util.ArrayList;

/* package */ class ApplicationTaskRunnable implements Runnable {

	final ApplicationManager manager;
	final int year;
	final int month;
	final ArrayList list;
	final ApplicationManager.MonthLoadTask callback;

	ApplicationTaskRunnable(ApplicationManager manager, int year, int month,
			ArrayList list, ApplicationManager.MonthLoadTask callback) {
		this.manager = manager;
		this.year = year;
		this.month = month;
		this.list = list;
		this.callback = callback;
	}

	@Override
	public void run() {
		// The list is padded in place before it is handed on, so the callback receives the padded
		// list, not a copy.
		manager.padMonthDays(year, month, list, true);
		callback.execute(new ArrayList[] { list });
	}
}
