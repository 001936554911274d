package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

class EndTimePickListener implements View.OnClickListener {
	final ChooseDayView owner;

	EndTimePickListener(ChooseDayView d) {
		owner = d;
	}
	
	@Override
	public void onClick(View v) {
		owner.wheelPicker.cancel();
		if (owner.wheelPicker.solar) { // 如果是公历
			owner.endYear = owner.wheelPicker.year;
			owner.endMonth = owner.wheelPicker.month;
			owner.endDay = owner.wheelPicker.day;
		} else {
			CnNongLiManager manager = new CnNongLiManager();
			long[] data = manager.nongliToGongli(owner.wheelPicker.year, owner.wheelPicker.month, owner.wheelPicker.day, false);
			owner.endYear = (int) data[0]; // 年
			owner.endMonth = (int) data[1]; // 月
			owner.endDay = (int) data[2]; // 日
		}
		
		// 更新结束日期的数据
		owner.updateDateTexts(owner.endYear, owner.endMonth, owner.endDay, owner.endGanzhiText, owner.endNongliText);
		AppUtils.log("end_time: " + owner.endYear + owner.endMonth + owner.endDay);
		owner.checkAndSearch();
	}
	
}
