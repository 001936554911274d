package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.MonthGridView;

import java.util.ArrayList;

/**
 * Fills the flow view's previous grid with the loaded month, selecting day 1.
 */
class PrevMonthLoadCallback implements ApplicationManager.DataCallback {
	final MonthPagerController owner;

	PrevMonthLoadCallback(MonthPagerController monthPagerController) {
		this.owner = monthPagerController;
	}

	@Override
	public void onDataLoaded(ArrayList<DayInfo> days, boolean refreshed) {
		((MonthGridView) this.owner.flowView.getPreView()).setData(days, 1);
	}
}
