package cn.ralvitor.ecalendar.tools.mc;

import android.view.View;

import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

class WheelDialogClickListener implements View.OnClickListener {
	final MCActivity activity;

	WheelDialogClickListener(MCActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// At most one picker is shown at a time. A new one opens at
		// cycleIndex/monthValue/dayValue. Cancel dismisses it with no change.
		if (activity.wheelPicker == null || !activity.wheelPicker.isShowing()) {
			activity.wheelPicker  = new WheelDatePickerDialog(activity.activity, true, activity.cycleIndex, activity.monthValue, activity.dayValue);
			activity.wheelPicker.initViews();
			activity.wheelPicker.setPositiveButton(activity.activity.getString(R.string.btn_ok), new WheelConfirmListener(this));
			activity.wheelPicker.setNegativeButton(activity.activity.getString(R.string.btn_cancel), null);
			activity.wheelPicker.show();
		}
	}
}
