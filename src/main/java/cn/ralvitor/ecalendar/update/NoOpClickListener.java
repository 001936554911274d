/*
 * An empty negative-button listener; UpdateDialog dismisses itself after calling it.
 */
package cn.ralvitor.ecalendar.update;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	UpdateManager manager;

	NoOpClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
	}
}
