package cn.ralvitor.ecalendar.tools.pubnotice;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AllRankHandler extends Handler {
    final PublicNoticeAllRankActivity activity;

    AllRankHandler(PublicNoticeAllRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // dataLoaded records that a page has loaded. A later failure then keeps the shown
                // list visible.
                activity.dataLoaded = true;
                int page = (int) msg.obj;
                if (page == 1) {
                    // Only page 1 sets myRank, so only it needs the own-rank view refreshed.
                    activity.refreshMyRank();
                }

                activity.loadingView.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
                activity.adapter.setItems(activity.rankList);
                // The footer shows only while hasMore is 1, meaning more pages are expected.
                activity.footerLoading.dialogView.setVisibility(activity.hasMore == 1 ? View.VISIBLE : View.GONE);
                break;

            case 101:
                activity.loadingView.setVisibility(View.GONE);
                // The list and own rank are hidden only if nothing has loaded yet.
                if (!activity.dataLoaded) {
                    activity.listView.setVisibility(View.GONE);
                    activity.myRankLayout.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }
}
