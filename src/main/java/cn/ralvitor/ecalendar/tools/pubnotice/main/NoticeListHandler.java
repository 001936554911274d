package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

/**
 * Applies load results on the handler's thread. Messages that arrive once the activity is
 * finishing are dropped.
 */
class NoticeListHandler extends Handler {
    final NoticeCategoryFragment page;

    NoticeListHandler(NoticeCategoryFragment fragment) {
        page = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (page.activity != null && !page.activity.isFinishing()) {
            switch (msg.what) {
                case 100: // load succeeded
                    // Marks that data has been shown. From then on, a failure or an empty page
                    // keeps the list instead of showing the empty view.
                    page.needsRefresh = true;
                    page.listView.setVisibility(View.VISIBLE);
                    page.listAdapter.setItems(page.items);
                    page.listAdapter.notifyDataSetChanged();
                    page.loadingView.setVisibility(View.GONE);
                    page.emptyLayout.setVisibility(View.GONE);
                    if (page.refreshView.isRefreshing()) {
                        page.refreshView.reset();
                    }
                    // The bottom loading row shows only while listTop is 1, the same condition the
                    // scroll listener needs before it asks for another page.
                    page.bottomLoading.dialogView.setVisibility(page.listTop == 1 ? View.VISIBLE : View.GONE);
                    break;
                case 101: // load failed
                    if (page.refreshView.isRefreshing()) {
                        page.refreshView.reset();
                    }
                    page.loadingView.setVisibility(View.GONE);
                    if (!page.needsRefresh) {
                        page.emptyLayout.setVisibility(View.VISIBLE);
                        page.emptyText.setText(page.activity.getString(R.string.load_failed));
                    }
                    break;
                case 102: // no data
                    if (page.refreshView.isRefreshing()) {
                        page.refreshView.reset();
                    }
                    page.loadingView.setVisibility(View.GONE);
                    if (!page.needsRefresh) {
                        page.emptyLayout.setVisibility(View.VISIBLE);
                        page.emptyText.setText(page.activity.getString(R.string.noData));
                    }
                    break;
            }
        }
    }
}
