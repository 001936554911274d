package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.MonthGridView;

import java.util.ArrayList;

/**
 * Fills the flow view's next grid with the loaded month, selecting day 1.
 */
class NextMonthLoadCallback implements ApplicationManager.DataCallback {
	final MonthPagerController owner;

	NextMonthLoadCallback(MonthPagerController monthPagerController) {
		this.owner = monthPagerController;
	}

	@Override
	public void onDataLoaded(ArrayList<DayInfo> days, boolean refreshed) {
		((MonthGridView) this.owner.flowView.getNextView()).setData(days, 1);
	}
}
