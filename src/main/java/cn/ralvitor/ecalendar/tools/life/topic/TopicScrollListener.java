package cn.ralvitor.ecalendar.tools.life.topic;

import android.view.View;
import android.widget.AbsListView;

class TopicScrollListener implements AbsListView.OnScrollListener {

	final TopicListController outer;

	TopicScrollListener(TopicListController topicListController) {
		this.outer = topicListController;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			outer.trackAdExposure();
			// lastVisibleItem counts header rows too, so this fires a few rows before the last
			// topic scrolls into view.
			if (outer.lastVisibleItem >= outer.topicList.size() && outer.currentPage < outer.pageCount) {
				// This skips a new page request while one is still in flight.
				if (!outer.loading) {
					outer.loadPage(outer.currentPage + 1, true);
				}
			}
			if (outer.firstVisibleItem > 5) {
				outer.backTopButton.setVisibility(View.VISIBLE);
			} else {
				outer.backTopButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		outer.firstVisibleItem = firstVisibleItem;
		outer.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
}
