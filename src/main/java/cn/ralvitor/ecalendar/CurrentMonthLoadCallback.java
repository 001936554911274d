package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.MonthGridView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The month field holds the day passed to the constructor. That day is reported for the selected
 * month.
 */
class CurrentMonthLoadCallback implements ApplicationManager.DataCallback {
	final int month;
	final MonthPagerController owner;

	CurrentMonthLoadCallback(MonthPagerController monthPagerController, int day) {
		this.owner = monthPagerController;
		this.month = day;
	}

	@Override
	public void onDataLoaded(ArrayList<DayInfo> data, boolean refreshed) {
		if (this.owner.dayClickListener != null) {
			DayInfo dayInfo = null;
			Iterator<DayInfo> iterator = data.iterator();
			while (iterator.hasNext()) {
				DayInfo candidate = iterator.next();
				// Day and month must both match, since the grid data also holds days of
				// neighbouring months.
				if ((candidate.day == this.month)
						&& (candidate.month == this.owner.selectedMonth)) {
					dayInfo = candidate;
					break;
				}
			}
			// The grid is given selectedDay, which may be 0, not the day matched here.
			if (dayInfo != null) {
				this.owner.dayClickListener.onDateChanged(1, 0,
						dayInfo.year, dayInfo.month, dayInfo.day, dayInfo.note,
						dayInfo.subTitle, dayInfo.location);
			}
		}
		((MonthGridView) this.owner.flowView.getNowSelectView()).setData(data,
				this.owner.selectedDay);
	}
}
