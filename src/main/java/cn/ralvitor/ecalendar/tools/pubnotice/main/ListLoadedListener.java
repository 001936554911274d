package cn.ralvitor.ecalendar.tools.pubnotice.main;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeCategory;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

class ListLoadedListener implements PubNoticeCache.CategoryListCallback {
    final NoticeCategoryFragment page;

    ListLoadedListener(NoticeCategoryFragment fragment) {
        page = fragment;
    }

    @Override
    public void onResult(boolean succeed, ArrayList<NoticeCategory> items, int top, int flag) {
        if (succeed) {
            if (flag == 1) {
                page.items.clear();
                page.items = items;
                page.handler.postDelayed(new CategoryLoadAdExposureTask(this), 500L);
            } else {
                page.items.addAll(items);
            }
            page.listTop = top;
            // An empty page still counts as success but sends 102, which shows the empty view only
            // if nothing was shown before.
            if (items == null || items.size() == 0) {
                page.handler.sendEmptyMessage(102);
            } else {
                page.handler.sendEmptyMessage(100);
            }
        } else {
            page.handler.sendEmptyMessage(101);
        }
        // Cleared on every outcome so the scroll listener can request another page.
        page.loading = false;
    }
}
