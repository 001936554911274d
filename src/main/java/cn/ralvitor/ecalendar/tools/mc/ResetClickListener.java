package cn.ralvitor.ecalendar.tools.mc;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final MCActivity activity;

	ResetClickListener(MCActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Every click re-runs initData on the activity.
		activity.initData();
	}
}
