package cn.ralvitor.ecalendar.tools.mc;

import android.view.View;

/**
 * Every click closes MCActivity through its close().
 */
class CloseClickListener implements View.OnClickListener {
	final MCActivity activity;

	CloseClickListener(MCActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}
