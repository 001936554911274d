package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.tools.life.LifeItemData;

import java.util.ArrayList;

/**
 * Puts day items into the adapter. The list is redrawn only for a refresh, but it always scrolls
 * to the owner's current date.
 */
class SetDayDataRunnable implements Runnable {
	final ArrayList<LifeItemData> data;
	final DayDataLoadCallback owner;
	final Integer key;

	SetDayDataRunnable(DayDataLoadCallback dayDataLoadCallback, Integer key,
			ArrayList<LifeItemData> data) {
		this.owner = dayDataLoadCallback;
		this.key = key;
		this.data = data;
	}

	@Override
	public void run() {
		this.owner.owner.adapter.loadSection(this.key.intValue(), this.data);
		if (this.owner.refresh)
			this.owner.owner.adapter.notifyDataSetChanged();
		this.owner.owner.scrollToDate();
	}
}
