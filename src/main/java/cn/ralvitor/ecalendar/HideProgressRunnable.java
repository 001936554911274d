package cn.ralvitor.ecalendar;

import android.view.View;

/**
 * Hides the owner's head layout when run.
 */
class HideProgressRunnable implements Runnable {
	final LifeDayListView owner;

	HideProgressRunnable(LifeDayListView lifeDayListView) {
		this.owner = lifeDayListView;
	}

	@Override
	public void run() {
		this.owner.headLayout.setVisibility(View.GONE);
	}
}
