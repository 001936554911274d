package cn.ralvitor.ecalendar.common;

import android.view.View;

/* package */ class EmptyClickListener implements View.OnClickListener {

	final EFragmentActivity activity;

	EmptyClickListener(EFragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Clicks are received and ignored.
	 */
	@Override
	public void onClick(View v) {
		// dummy
	}
}
