package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.tools.life.LifeItemData;

import java.util.ArrayList;

/**
 * Like MonthDataLoadCallback, but always uses mode 1. The refresh flag does not force a refill: a
 * month marked false is ignored.
 */
class DayDataLoadCallback implements ApplicationManager.DataCallback {
	final boolean refresh;
	final int year;
	final int month;
	final LifeDayListView owner;

	DayDataLoadCallback(LifeDayListView lifeDayListView, int year, int month,
			boolean refresh) {
		this.owner = lifeDayListView;
		this.year = year;
		this.month = month;
		this.refresh = refresh;
	}

	@Override
	public void onDataLoaded(ArrayList<DayInfo> days, boolean refreshed) {
		Integer monthKey = Integer.valueOf(100 * this.year + this.month);
		if ((!this.owner.expandedMonths.containsKey(monthKey))
				|| (((Boolean) this.owner.expandedMonths.get(monthKey)).booleanValue())) {
			this.owner.expandedMonths.put(monthKey, Boolean.valueOf(false));
			ArrayList<LifeItemData> items = this.owner.buildItems(
					days, this.year, this.month, 1);
			this.owner.handler.post(new SetDayDataRunnable(this, monthKey, items));
		}
	}
}
