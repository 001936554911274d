package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Delayed task that makes the owner load the month in dates, as {year, month}, with the forced
 * flag set.
 */
class NextMonthTask implements Runnable {
	final int[] dates;
	final ListScrollListener parent;

	NextMonthTask(ListScrollListener scrollListener, int[] dates) {
		this.parent = scrollListener;
		this.dates = dates;
	}

	@Override
	public void run() {
		AppUtils.logDebug("jdoe--->next");
		this.parent.owner.loadMonthForced(this.dates[0], this.dates[1], true);
	}
}
