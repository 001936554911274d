package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Delayed task for the previous month. It does nothing unless the owner's isPastMonth is set when
 * it runs.
 */
class PrevMonthTask implements Runnable {
	final int[] dates;
	final ListScrollListener parent;

	PrevMonthTask(ListScrollListener scrollListener, int[] dates) {
		this.parent = scrollListener;
		this.dates = dates;
	}

	@Override
	public void run() {
		if (this.parent.owner.isPastMonth) {
			AppUtils.logDebug("jdoe--->pre");
			this.parent.owner.loadMonthData(this.dates[0], this.dates[1], true);
		}
	}
}
