package cn.ralvitor.ecalendar.settings;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread handler for GameCenterFeaturedView. Loaded rows wait in pendingItems until these
 * codes move them into featuredItems.
 */
class PagedListHandler extends Handler {
    final GameCenterFeaturedView listActivity;

    PagedListHandler(GameCenterFeaturedView listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 0 is a full reload. It replaces the list, matches the header to bannerItems and
            // sets a new adapter.
            case 0:
                listActivity.refreshBanner();
                listActivity.featuredItems.clear();
                listActivity.featuredItems.addAll(listActivity.pendingItems);
                listActivity.pendingItems.clear();
                int headerViews = listActivity.listView.getHeaderViewsCount();
                if (listActivity.bannerItems.size() > 0) {
                    // The header count check keeps the banner header from being added twice.
                    if (headerViews < 1) {
                        listActivity.listView.addHeaderView(listActivity.headerView);
                    }
                } else if (headerViews > 0) {
                    listActivity.listView.removeHeaderView(listActivity.headerView);
                }
                // Header changes come before setAdapter, which older ListView versions require for
                // addHeaderView.
                listActivity.adapter = listActivity.new FeaturedAppsAdapter();
                listActivity.listView.setAdapter(listActivity.adapter);
                // The footer stays only while currentPage < totalPage: 2 < 5 keeps it, 5 < 5 removes
                // it.
                if (listActivity.currentPage < listActivity.totalPage) {
                    if (listActivity.listView.getFooterViewsCount() < 1) {
                        listActivity.listView.addFooterView(listActivity.footerView);
                    }
                } else if (listActivity.listView.getFooterViewsCount() > 0) {
                    listActivity.listView.removeFooterView(listActivity.footerView);
                }
                // Code 2 runs 300 ms later, after the new adapter is set.
                listActivity.handler.sendEmptyMessageDelayed(2, 300L);
                listActivity.hasMore = false;
                return;
            case 1:
                // Code 1 appends to the current adapter and leaves the header untouched.
                listActivity.featuredItems.addAll(listActivity.pendingItems);
                listActivity.pendingItems.clear();
                listActivity.adapter.notifyDataSetChanged();
                if (listActivity.currentPage < listActivity.totalPage) {
                    if (listActivity.listView.getFooterViewsCount() < 1) {
                        listActivity.listView.addFooterView(listActivity.footerView);
                    }
                } else if (listActivity.listView.getFooterViewsCount() > 0) {
                    listActivity.listView.removeFooterView(listActivity.footerView);
                }
                // hasMore is cleared after both full and appended loads.
                listActivity.hasMore = false;
                return;
            case 2:
                listActivity.animateBannerChild(listActivity.listView);
                return;
            default:
                return;
        }
    }
}
