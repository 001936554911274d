package cn.ralvitor.ecalendar.tools.copper;

import android.widget.AbsListView;

class TbDetailsScrollListener implements AbsListView.OnScrollListener {
	private final TBDetailsActivity activity;

	TbDetailsScrollListener(TBDetailsActivity a) {
		activity = a;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling stops, the rows seen reach the loaded record
		// count, and total still exceeds the current page.
		if (scrollState == SCROLL_STATE_IDLE && activity.page >= activity.details.records.size() && activity.details.total > activity.details.page) {
			activity.loadPage(activity.details.page + 1, false, false);
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int firstIndex, int visibleCount, int totalCount) {
		// Counts rows up to the last visible one. For example, first index 15 with 6 visible gives
		// 21.
		activity.page = firstIndex + visibleCount;
	}
}
