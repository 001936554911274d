package cn.ralvitor.ecalendar.tools.invite;

import android.view.View;

/**
 * Hides the show-more row after a load returned nothing.
 */
class HideLoadingRunnable implements Runnable {
	 final ContactLoadCallback owner;
	 HideLoadingRunnable(ContactLoadCallback callback){
		 this.owner = callback;
	 }

	@Override
	public void run() {
		owner.owner.moreControlLayout.setVisibility(View.GONE);
	}
}
