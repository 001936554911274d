package cn.ralvitor.ecalendar.tools.mc;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class WheelConfirmListener implements View.OnClickListener {
	final WheelDialogClickListener wheelListener;

	WheelConfirmListener(WheelDialogClickListener wheelDialogClickListener) {
		this.wheelListener = wheelDialogClickListener;
	}

	@Override
	public void onClick(View v) {
		// The picked date is accepted only if isNotInFuture allows it. Otherwise a toast shows and
		// the picker stays open.
		if (wheelListener.activity.isNotInFuture(wheelListener.activity.wheelPicker.year,
				wheelListener.activity.wheelPicker.month, wheelListener.activity.wheelPicker.day)) {
			// cycleIndex takes the picked year. The label becomes year-MM-DD, so month 3 and day 7
			// show as 03 and 07.
			wheelListener.activity.cycleIndex = wheelListener.activity.wheelPicker.year;
			wheelListener.activity.monthValue = wheelListener.activity.wheelPicker.month;
			wheelListener.activity.dayValue = wheelListener.activity.wheelPicker.day;
			wheelListener.activity.dateText.setText(wheelListener.activity.cycleIndex 
					+ "-" + AppUtils.padZero(wheelListener.activity.monthValue) 
					+ "-" + AppUtils.padZero(wheelListener.activity.dayValue));
			wheelListener.activity.wheelPicker.cancel();
		} else {
			AppUtils.showToast(wheelListener.activity.activity, R.string.mc_tips);
		}
	}
}
