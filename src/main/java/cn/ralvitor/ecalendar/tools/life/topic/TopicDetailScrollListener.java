package cn.ralvitor.ecalendar.tools.life.topic;

import android.view.View;
import android.widget.AbsListView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class TopicDetailScrollListener implements AbsListView.OnScrollListener {

	final TopicDetailActivity activity;

	TopicDetailScrollListener(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// backTopLocked is true only while the list is moving and is cleared once it comes to
			// rest.
			activity.trackAdExposure();
			activity.backTopLocked = false;
			// lastVisibleItem holds one past the last visible row, headers included. Reaching
			// posts.size() requests the next page unless a load is running.
			if (activity.lastVisibleItem >= activity.posts.size() && activity.currentPage < activity.totalPages) {
				if (!activity.isLoading) {
					activity.loadPosts(activity.currentPage + 1);
				}
			}
		} else {
			activity.backTopLocked = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.firstVisibleItem = firstVisibleItem;
		activity.lastVisibleItem = firstVisibleItem + visibleItemCount;
		int location[] = new int[2];
		if (activity.headerView != null) {
			// 获取控件在屏幕中的位置
			activity.headerView.getContentView().getLocationInWindow(location);
			// This is how far the header has scrolled above the window top, in pixels.
			float headheight = Math.abs(location[1]);
			if (activity.firstVisibleItem >= 1) {
				if (activity.titleBar.getBackground() != null) {
					activity.titleBar.setBackgroundColor(AppConstants.themeColorPrimary);
					activity.titleBar.getBackground().setAlpha(255);
				}
			} else if (headheight <= AppUtils.dip2px(activity.appContext, 40)) {
				activity.titleBar.setBackgroundResource(R.drawable.jianbian);
				if (activity.titleBar.getBackground() != null) {
					activity.titleBar.getBackground().setAlpha(255);
				}
			} else {
				activity.titleBar.setBackgroundColor(AppConstants.themeColorPrimary);
				// Example: 1080px width and a 144px title bar give 720 - 144 = 576. A header
				// scrolled 288px up then gives alpha 0.5, which still hides the title because the
				// check needs more than 0.5.
				int minHeight = AppConstants.screenWidth * 2 / 3 - activity.titleBar.getHeight();
				float alpha = headheight / minHeight;
				if (alpha > 1)
					alpha = 1;
				else if (alpha < 0.1f)
					alpha = 0;
				if (activity.firstVisibleItem > 1)
					alpha = 1;
				if (alpha > 0.5f) {
					activity.titleText.setVisibility(View.VISIBLE);
				} else {
					activity.titleText.setVisibility(View.INVISIBLE);
				}
				if (activity.titleBar.getBackground() != null) {
					activity.titleBar.getBackground().setAlpha((int) (alpha * 255));
				}
			}
		}
		if (activity.firstVisibleItem > 5) {
			activity.backTopButton.setVisibility(View.VISIBLE);
		} else {
			activity.backTopButton.setVisibility(View.INVISIBLE);
		}
	}
}
