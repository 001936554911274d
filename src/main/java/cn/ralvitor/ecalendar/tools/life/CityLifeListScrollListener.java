package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.widget.AbsListView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class CityLifeListScrollListener implements AbsListView.OnScrollListener {
    private final CityLifeDetailsActivity host;

    CityLifeListScrollListener(CityLifeDetailsActivity host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // isLoading is true while the list scrolls and false once it stops.
        if (scrollState == SCROLL_STATE_IDLE) {
            // 停止滚动
            host.isLoading = false;
            // The next comment page loads only after scrolling stops, with lastVisible at or past
            // the comment count, currentPage below totalPages and loadingComments false.
            if (host.lastVisible >= host.comments.size() && host.currentPage < host.totalPages && !host.loadingComments) {
                host.loadComments(host.context, host.postId, host.currentPage + 1);
            }
        } else {
            // 正在滚动
            host.isLoading = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        host.firstVisible = firstVisibleItem;
        // lastVisible is one past the last visible position, and header rows are counted.
        host.lastVisible = firstVisibleItem + visibleItemCount;
        int[] location = new int[2];
        host.headerView.getLocationInWindow(location);
        // While the header sits within 40dp of the window top, the gradient background is shown
        // fully opaque.
        float tran = Math.abs(location[1]);
        if (tran <= AppUtils.dipToPx(host.context, 40.0F)) {
            host.titleLayout.setBackgroundResource(R.drawable.jianbian);
            if (null != host.titleLayout.getBackground()) {
                host.titleLayout.getBackground().setAlpha(255);
            }
        } else {
            host.titleLayout.setBackgroundColor(AppConstants.themeColorPrimary);
            // Past that point the theme colour fades in. With statusBarHeight 72px at 3x density
            // the span is 600 - 72 - 240 = 288px, so alpha reaches 1 at 288px.
            float alpha = (tran / (AppUtils.dipToPx(host.context, 200.0F) - host.statusBarHeight - AppUtils.dipToPx(host.context, 80.0F)));
            if (alpha > 1)
                alpha = 1;
            if (null != host.titleLayout.getBackground()) {
                host.titleLayout.getBackground().setAlpha((int) (alpha * 255));
            }
        }

        int[] location2 = new int[2];
        host.commentTitleLayout.getLocationInWindow(location2);
        // Skipped until the header has a measured height.
        if (host.headerView.getHeight() != 0) {
            // Once the comment title reaches the status bar plus 48dp, the pinned copy shows.
            // INVISIBLE keeps the original's space in the list.
            if (location2[1] < host.statusBarHeight + AppUtils.dipToPx(host.context, 48.0F)) {
                if (host.commentTitleLayoutN.getVisibility() != View.VISIBLE) {
                    host.commentTitleLayoutN.setVisibility(View.VISIBLE);
                    host.commentTitleLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                if (host.commentTitleLayoutN.getVisibility() == View.VISIBLE) {
                    host.commentTitleLayoutN.setVisibility(View.GONE);
                    host.commentTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // The back-to-top button appears once the first visible position is above 5.
        if (host.firstVisible > 5) {
            host.ivBackTop.setVisibility(View.VISIBLE);
        } else {
            host.ivBackTop.setVisibility(View.GONE);
        }
    }
}
