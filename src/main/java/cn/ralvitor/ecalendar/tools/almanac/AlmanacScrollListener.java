package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;
import android.widget.AbsListView;

//监听本地信息滚到底部之后的操作
class AlmanacScrollListener implements AbsListView.OnScrollListener {
	final AlmanacActivity owner;

	AlmanacScrollListener(AlmanacActivity d) {
		owner = d;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops: the related list is repositioned, then the next page
		// loads if the last visible row reaches the end of zixunList and hasMore is 1.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			owner.positionRelatedList();
			if (owner.listPosition >= owner.zixunList.size() && owner.hasMore == 1) {
				owner.startLoadingInBackground(owner.pageNumber);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is one past the last visible row, header rows included. The back-to-top button
		// shows once more than 10 rows have scrolled off the top.
		owner.listPosition = firstVisibleItem + visibleItemCount;
		if (firstVisibleItem > 10) {
			owner.backTopButton.setVisibility(View.VISIBLE);
		} else {
			owner.backTopButton.setVisibility(View.GONE);
		}
	}
	
}
