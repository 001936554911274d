package cn.ralvitor.ecalendar.tools.mc;

import android.view.View;

class CycleClickListener implements View.OnClickListener {
	final MCActivity activity;

	CycleClickListener(MCActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A new dialog is built on each click and preset to the entry matching cycleText.
		activity.dateAdapter = new ChooseNumberDialog(activity.activity, activity.cycleNames, activity.cycleText);
		activity.dateAdapter.selectCurrent();
		activity.dateAdapter.setListener(new CycleSelectListener(this));
		activity.dateAdapter.show();
	}
}
