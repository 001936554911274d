package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.widget.AbsListView;

class PictureScrollListener implements AbsListView.OnScrollListener{
	final SelectLocalPicturesActivity activity;
	PictureScrollListener(SelectLocalPicturesActivity activity){
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * loadOnlyWhenIdle is false only during a fling. When scrolling stops, the adapter is
	 * refreshed so the visible cells are bound again.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.loadOnlyWhenIdle = true;
			if (activity.pictureAdapter != null)
				activity.pictureAdapter.notifyDataSetChanged();
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.loadOnlyWhenIdle = false;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			activity.loadOnlyWhenIdle = true;
		}
	}

}
