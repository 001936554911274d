package cn.ralvitor.ecalendar.tools.copper;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

class TbDetailsRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
	private final TBDetailsActivity activity;

	TbDetailsRefreshListener(TBDetailsActivity act) {
		activity = act;
	}

	@Override
	public void onRefreshStart() {
		// A pull refresh restarts from page 1.
		activity.loadPage(1, true, false);
	}

	@Override
	public void onPullReset() {
	}
}
