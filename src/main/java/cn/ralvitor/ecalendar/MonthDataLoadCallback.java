package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.tools.life.LifeItemData;

import java.util.ArrayList;

/**
 * Receives one month's days, converts them and hands them to the adapter on the handler's thread.
 */
class MonthDataLoadCallback implements ApplicationManager.DataCallback {
	final boolean forceSelect;
	final boolean refresh;
	final int year;
	final int month;
	final int mode;
	final LifeDayListView owner;

	MonthDataLoadCallback(LifeDayListView lifeDayListView, int year, int month,
			boolean refresh, int mode, boolean forceSelect) {
		this.owner = lifeDayListView;
		this.year = year;
		this.month = month;
		this.refresh = refresh;
		this.mode = mode;
		this.forceSelect = forceSelect;
	}

	@Override
	public void onDataLoaded(ArrayList<DayInfo> days, boolean refreshed) {
		Integer monthKey = Integer.valueOf(100 * this.year + this.month);
		// The month is filled when it is absent from dateItemsMap, marked true, or refresh is set.
		// It is marked false before posting, so a repeat callback without refresh skips it.
		if ((!this.owner.expandedMonths.containsKey(monthKey))
				|| (((Boolean) this.owner.expandedMonths.get(monthKey)).booleanValue())
				|| (this.refresh)) {
			this.owner.expandedMonths.put(monthKey, Boolean.valueOf(false));
			ArrayList<LifeItemData> items = this.owner.buildItems(
					days, this.year, this.month, this.mode);
			this.owner.handler.post(new SetMonthDataRunnable(this, monthKey, items));
		}
		// The pending refresh flag is consumed here, so only one callback triggers the scroll.
		if ((this.owner.needsRefresh) || (this.forceSelect)) {
			this.owner.needsRefresh = false;
			this.owner.handler.post(new SetSelectRunnable(this));
		}
	}
}
