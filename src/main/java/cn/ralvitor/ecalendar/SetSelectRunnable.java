package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Scrolls the list to the owner's current year, month and day after month data has arrived.
 */
class SetSelectRunnable implements Runnable {
	final MonthDataLoadCallback owner;

	SetSelectRunnable(MonthDataLoadCallback monthDataLoadCallback) {
		this.owner = monthDataLoadCallback;
	}

	@Override
	public void run() {
		AppUtils.logInfo("setSelect: " + this.owner.owner.year + "-"
				+ this.owner.owner.month + "-" + this.owner.owner.day);
		this.owner.owner.scrollToDate();
	}
}
