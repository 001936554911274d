package cn.ralvitor.ecalendar.tools.mc;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.MyFlowViewHorizontal;

import java.util.ArrayList;

class FlowScrollListener implements MyFlowViewHorizontal.FlowListener {
	private final MCResult result;

	FlowScrollListener(MCResult result) {
		this.result = result;
	}

	@Override
	public void onPageChanged(boolean isNext) {
		// After a swipe, the current page already holds the month that was scrolled to.
		MCMonthView nowView = (MCMonthView) result.flowView.getNowSelectView();
		ArrayList<DayInfo> days = nowView.getData();
		if (days != null && days.size() > 0) {
			// 第 11 格总是属于当前显示的月份
			DayInfo day = days.get(10);
			result.selectedYear = day.year;
			result.selectedMonth = day.month;
			result.handler.sendEmptyMessage(1000);
		} else {
			return;
		}
		// Only the page on the far side of the move is refilled. Going back refills the previous
		// page, and going forward refills the next one.
		if (!isNext) {// 上一个月
			result.updatePreviousMonth(result.selectedYear, result.selectedMonth);
		} else {// 下一个月
			result.updateNextMonth(result.selectedYear, result.selectedMonth);
		}
		nowView.invalidate();
	}
}
