package cn.ralvitor.ecalendar.tools.notice;

import android.widget.AbsListView;

/**
 * Only a fling sets the adapter's scrolling flag. Idle and touch scrolling clear it and refresh
 * the list. Nothing happens before the adapter exists.
 */
class NoticeScrollListener implements AbsListView.OnScrollListener {
	final NoticeAllFragment fragment;

	NoticeScrollListener(final NoticeAllFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (fragment.adapter != null) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				fragment.adapter.setScrolling(false);
				fragment.adapter.notifyDataSetChanged();
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				fragment.adapter.setScrolling(true);
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				fragment.adapter.setScrolling(false);
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
