package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.GuidePrefs;
import cn.ralvitor.ecalendar.common.MonthGridView;
import cn.ralvitor.ecalendar.common.MyFlowViewHorizontal;
import cn.ralvitor.ecalendar.common.UmengStats;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * After a swipe, takes the month now shown, fixes the selected day and preloads the month beyond
 * it on the swiped side.
 */
class MonthSlideListener implements MyFlowViewHorizontal.FlowListener {
	final MonthPagerController owner;

	MonthSlideListener(MonthPagerController monthPagerController) {
		this.owner = monthPagerController;
	}

	@Override
	public void onPageChanged(boolean slideLeft) {
		MonthGridView monthGridView = (MonthGridView) this.owner.flowView
				.getNowSelectView();
		ArrayList<DayInfo> data = monthGridView.getData();
		if ((data != null) && (data.size() > 0)) {
			// A cell from the middle of the grid belongs to the shown month
			DayInfo dayInfo = data.get(10);
			boolean monthChanged = this.owner.selectedMonth != dayInfo.month
					|| this.owner.selectedYear != dayInfo.year;
			// Moving to another month drops the selected day. Arriving in today's month selects
			// today and reports the ad.
			if (monthChanged)
				this.owner.selectedDay = 0;
			this.owner.selectedYear = dayInfo.year;
			this.owner.selectedMonth = dayInfo.month;
			if ((monthChanged)
					&& (this.owner.selectedYear == this.owner.todayYear)
					&& (this.owner.selectedMonth == this.owner.todayMonth)) {
				this.owner.selectedDay = this.owner.todayDay;
				this.owner.reportAdShown();
			}
			// A right swipe shows an earlier month, so the month before it is loaded into the
			// spare previous view.
			if (!slideLeft) {
				this.owner.loadPreviousMonth(this.owner.selectedYear,
						this.owner.selectedMonth);
				UmengStats.homeStart(this.owner.activity, "calendar", "slideRight");
			} else {
				this.owner.loadNextMonth(this.owner.selectedYear,
						this.owner.selectedMonth);
				UmengStats.homeStart(this.owner.activity, "calendar", "slideLeft");
			}
			GuidePrefs.getInstance(this.owner.activity).setChangeMonthGuide(false);
			// Day 0 falls back to the first of the month for both the callback and the grid.
			int day = this.owner.selectedDay == 0 ? 1 : this.owner.selectedDay;
			if (this.owner.dayClickListener != null) {
				DayInfo selectedDayInfo = null;
				Iterator<DayInfo> iterator = data.iterator();
				while (iterator.hasNext()) {
					DayInfo candidate = iterator.next();
					if ((candidate.day == day)
							&& (candidate.month == this.owner.selectedMonth)) {
						selectedDayInfo = candidate;
						break;
					}
				}
				if (selectedDayInfo != null) {
					this.owner.dayClickListener.onDateChanged(1, 0,
							selectedDayInfo.year, selectedDayInfo.month, selectedDayInfo.day,
							selectedDayInfo.note, selectedDayInfo.subTitle, selectedDayInfo.location);
				}
			}
			monthGridView.setDate(day);
		}
	}
}
