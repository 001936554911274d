package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.tools.life.LifeItemData;

import java.util.ArrayList;

/**
 * Puts one month's items into the adapter under the year * 100 + month key, then redraws the list.
 */
class SetMonthDataRunnable implements Runnable {
	final ArrayList<LifeItemData> data;
	final MonthDataLoadCallback owner;
	final Integer key;

	SetMonthDataRunnable(MonthDataLoadCallback monthDataLoadCallback, Integer key,
			ArrayList<LifeItemData> data) {
		this.owner = monthDataLoadCallback;
		this.key = key;
		this.data = data;
	}

	@Override
	public void run() {
		this.owner.owner.adapter.setSection(this.key.intValue(), this.data);
		this.owner.owner.adapter.notifyDataSetChanged();
	}
}
