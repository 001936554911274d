package cn.ralvitor.ecalendar.settings;

import android.view.View;

/**
 * Does nothing on click. Setting it still makes the view clickable, so taps stop at this view.
 */
class EmptyClickListener implements android.view.View.OnClickListener {

	final AccountAndDataActivity activity;

	EmptyClickListener(AccountAndDataActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View view) {
	}
}
