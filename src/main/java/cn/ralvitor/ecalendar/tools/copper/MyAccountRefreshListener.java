package cn.ralvitor.ecalendar.tools.copper;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

/**
 * A pull refresh reloads the account info. Nothing happens when the pull resets.
 */
class MyAccountRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
	private final MyAccountActivity activity;

	MyAccountRefreshListener(MyAccountActivity act) {
		activity = act;
	}

	@Override
	public void onRefreshStart() {
		activity.loadAccountInfo();
	}

	@Override
	public void onPullReset() {
	}
}
