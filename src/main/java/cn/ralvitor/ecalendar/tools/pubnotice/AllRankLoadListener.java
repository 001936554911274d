package cn.ralvitor.ecalendar.tools.pubnotice;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeRank;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

import java.util.ArrayList;

/**
 * Takes in one rank page. Page 1 replaces rankList and later pages append to it.
 */
class AllRankLoadListener implements PubNoticeCache.RankListCallback {
    final PublicNoticeAllRankActivity activity;

    AllRankLoadListener(PublicNoticeAllRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result, int page, int pageSize, int totalNum, ArrayList<PubNoticeRank> list) {
        if (result) {
            int received = list.size();
            if (page == 1) {
                activity.rankList.clear();
                // on the first page, an entry for the signed-in account is split off as the user's own rank
                String account = SyncSettings.getInstance(activity.activity).getSynAccount();
                if (!TextUtils.isEmpty(account) && !list.isEmpty()
                        && TextUtils.equals(account, list.get(0).uid + "")) {
                    activity.myRank = list.get(0);
                    list.remove(0);
                } else {
                    activity.myRank = null;
                }
            }
            // A full page means more may follow, e.g. 20 rows for a pageSize of 20 set 1. A short
            // page sets 0, which stops further paging.
            activity.hasMore = received >= pageSize ? 1 : 0;
            activity.rankList.addAll(list);
            // The page number goes along so the handler refreshes the user's own rank only for
            // page 1.
            activity.handler.obtainMessage(100, page).sendToTarget();
        } else {
            // The scroll listener advanced the page before asking for it, so a failed next page is
            // asked for again by the next scroll.
            if (activity.page > 1) {
                activity.page--;
            }
            activity.handler.sendEmptyMessage(101);
        }
        // This is cleared after success and failure alike, so scrolling can start another request.
        activity.loading = false;
    }
}
