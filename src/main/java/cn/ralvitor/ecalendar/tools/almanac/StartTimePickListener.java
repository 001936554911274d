package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

class StartTimePickListener implements View.OnClickListener {
	final ChooseDayView owner;

	StartTimePickListener(ChooseDayView d) {
		owner = d;
	}
	
	@Override
	public void onClick(View v) {
		owner.wheelPicker.cancel();
		if (owner.wheelPicker.solar) {
			owner.startYear = owner.wheelPicker.year;
			owner.startMonth = owner.wheelPicker.month;
			owner.startDay = owner.wheelPicker.day;
		} else {
			CnNongLiManager manager = new CnNongLiManager();
			long[] data = manager.nongliToGongli(owner.wheelPicker.year, owner.wheelPicker.month, owner.wheelPicker.day, false);
			owner.startYear = (int) data[0]; // 年
			owner.startMonth = (int) data[1]; // 月
			owner.startDay = (int) data[2]; // 日
		}
		
		// 更新起始日期的数据
		owner.updateDateTexts(owner.startYear, owner.startMonth, owner.startDay, 
				owner.startGanzhiText, owner.startNongliText);
		// Picking a start always moves the end to one month after it, replacing any end chosen
		// earlier.
		owner.computeEndDate();
		owner.checkAndSearch();
	}
	
}
