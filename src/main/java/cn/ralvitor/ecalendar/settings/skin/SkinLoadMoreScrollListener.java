package cn.ralvitor.ecalendar.settings.skin;

import android.widget.AbsListView;

class SkinLoadMoreScrollListener implements AbsListView.OnScrollListener {

	final SkinSettingFragment fragment;

	SkinLoadMoreScrollListener(final SkinSettingFragment skinSettingFragment) {
		fragment = skinSettingFragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops on the last row and the current page is below the total, the next
		// page is requested 500 ms later. LoadMoreTask checks again before loading.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (fragment.skinGroup.getStyleId() < fragment.skinGroup.getStyleType()) {
					fragment.handler.postDelayed(new LoadMoreTask(this), 500);
				}
			}
		}
	}

}
