package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.widget.AbsListView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class DetailsScrollListener implements android.widget.AbsListView.OnScrollListener {
	DetailsScrollListener(LifeDetailsActivity lifedetailsactivity) {
		activity = lifedetailsactivity;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging and the back-to-top check run only when scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE) {
			activity.trackAdExposure();
			// Loads page loadedCount + 1 when the last visible row reaches the comment count, more
			// remain, and no comment page is loading.
			if (activity.lastVisibleItem >= activity.comments.size() && activity.loadedCount < activity.totalCount
					&& !activity.loadingComments)
				activity.loadComments(activity.appContext, activity.postId, activity.loadedCount + 1);
			// The back-to-top button shows once the first visible row index is above 5.
			if (activity.firstVisibleItem > 5) {
				activity.backTopButton.setVisibility(View.VISIBLE);
			} else {
				activity.backTopButton.setVisibility(View.GONE);
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Header rows count in both values; lastVisibleItem is one past the last visible row.
		activity.firstVisibleItem = firstVisibleItem;
		activity.lastVisibleItem = firstVisibleItem + visibleItemCount;
		if (activity.postDetail.businessType == 2) {
			int test[] = new int[2];
			activity.headerView.getLocationInWindow(test);
			float t = Math.abs(test[1]);
			// For postType 2, within 40dp of the top the bar keeps the full gradient. Below that
			// it switches to the theme color and fades in.
			if (t <= (float) AppUtils.dipToPx(activity.appContext, 40F)) {
				activity.titleBarLayout.setBackgroundResource(R.drawable.jianbian);
				if (activity.titleBarLayout.getBackground() != null)
					activity.titleBarLayout.getBackground().setAlpha(255);
			} else {
				activity.titleBarLayout.setBackgroundColor(AppConstants.themeColorPrimary);
				// Alpha is 255 times t divided by 200dp minus the status bar minus 80dp, capped at
				// 1. At density 1 with a 24px status bar the divisor is 96, so t=48 gives alpha
				// 127.
				float ratio = t / (float) (AppUtils.dipToPx(activity.appContext, 200F) - activity.statusBarHeight
						- AppUtils.dipToPx(activity.appContext, 80F));
				if (ratio > 1.0F)
					ratio = 1.0F;
				if (activity.titleBarLayout.getBackground() != null)
					activity.titleBarLayout.getBackground().setAlpha((int) (255F * ratio));
			}
		}
		if (!activity.isForbidden) {
			int location[] = new int[2];
			activity.commentNumLayout.getLocationInWindow(location);
			// The sticky comment title replaces the count row once the row passes under the status
			// bar plus 48dp. INVISIBLE keeps the row's space so the list does not jump.
			if (location[1] < activity.statusBarHeight + AppUtils.dipToPx(activity.appContext, 48F)) {
				// Visibility changes only when the state flips, because onScroll fires on every
				// frame.
				if (activity.commentTitleLayout.getVisibility() != View.VISIBLE) {
					activity.commentTitleLayout.setVisibility(View.VISIBLE);
					activity.commentNumLayout.setVisibility(View.INVISIBLE);
				}
			} else if (activity.commentTitleLayout.getVisibility() == View.VISIBLE) {
				activity.commentTitleLayout.setVisibility(View.GONE);
				activity.commentNumLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	final LifeDetailsActivity activity;
}
