package cn.ralvitor.ecalendar.tools.mc;

import android.view.View;

class PeriodClickListener implements View.OnClickListener {
	final MCActivity activity;

	PeriodClickListener(MCActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A new dialog is built on each click and preset to the entry matching periodText.
		activity.dateAdapter = new ChooseNumberDialog(activity.activity, activity.periodNames, activity.periodText);
		activity.dateAdapter.selectCurrent();
		activity.dateAdapter.setListener(new PeriodSelectListener(this));
		activity.dateAdapter.show();
	}
}
