package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.widget.AbsListView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class NoticeScrollListener implements AbsListView.OnScrollListener {
    final PublicNoticeDetailActivity activity;

    NoticeScrollListener(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The next page is requested only when the visible range reaches the comment count,
            // more pages remain and no request is in flight.
            if (activity.lastVisibleItem >= activity.allComments.size() && activity.totalPages > activity.hotPage
                    && !activity.requestingComments) {
                activity.hotPage = activity.hotPage + 1;
                activity.loadComments();
            }
            activity.trackAdExposure();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is one past the last visible position: first 3 with 5 visible gives 8.
        activity.lastVisibleItem = firstVisibleItem + visibleItemCount;
        float alpha = 0f;
        // When no page view is pending, the title bar stays a solid theme color.
        if (!activity.detailLoaded) {
            activity.titleLayout.setBackgroundColor(AppConstants.themeColorPrimary);
        } else {
            int[] location = new int[2];
            activity.headerView.getLocationInWindow(location);
            float y = Math.abs(location[1]);
            // Within 40dp of the top, the gradient drawable is shown fully opaque.
            if (y <= AppUtils.dipToPx(activity.activity, 40f)) {
                activity.titleLayout.setBackgroundResource(R.drawable.jianbian);
                if (activity.titleLayout.getBackground() != null) {
                    activity.titleLayout.getBackground().setAlpha(255);
                }
            } else {
                // Fade the title bar in as the header scrolls away
                activity.titleLayout.setBackgroundColor(AppConstants.themeColorPrimary);
                // Alpha rises with the header offset over a range of 200dp minus the status bar
                // minus 80dp, capped at 1. For a 300px range, y = 150 gives 0.5, which becomes 127
                // as an int.
                alpha = y / (AppUtils.dipToPx(activity.activity, 200f) - activity.statusBarHeight - AppUtils
                        .dipToPx(activity.activity, 80f));
                if (alpha > 1f) {
                    alpha = 1f;
                }

                if (activity.titleLayout.getBackground() != null) {
                    activity.titleLayout.getBackground().setAlpha((int) (alpha * 255f));
                }
            }
        }
    }
}
