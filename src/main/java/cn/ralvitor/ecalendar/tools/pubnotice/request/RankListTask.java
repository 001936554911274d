package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeRank;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of rankings for a notice; page and type travel as query parameters.
 */
class RankListTask implements Runnable {
    final PubNoticeCache owner;
    final long id;
    final int page;
    final int type;
    final PubNoticeCache.RankListCallback callback;

    /**
     * Argument order differs from field order: page, type, then the notice id.
     */
    RankListTask(PubNoticeCache holder, int pageNum, int rankType, long noticeId, PubNoticeCache.RankListCallback cb) {
        owner = holder;
        page = pageNum;
        type = rankType;
        id = noticeId;
        callback = cb;
    }

    @Override
    public void run() {
        ArrayList<PubNoticeRank> ranksData = new ArrayList<>();

        Hashtable<String, String> params = new Hashtable<>();
        params.put("page", page + "");
        params.put("type", type + "");
        // Page and type are added before this call, so they are present when addSignedParams runs.
        owner.addSignedParams(params);
        String url = String.format(ApiUrls.punchRanksUrl, "" + id);
        String result = NetworkUtils.getInstance().doGet(url, params);

        boolean success = false;
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject root = new JSONObject(result);
                if (root.optInt("status") == 1000) {
                    JSONObject jsonData = root.optJSONObject("data");
                    if (jsonData != null) {
                        JSONArray ranks = jsonData.optJSONArray("ranks");
                        if (ranks != null && ranks.length() > 0) {
                            for (int i = 0; i < ranks.length(); i++) {
                                PubNoticeRank rank = new PubNoticeRank();
                                rank.parseJson(ranks.optJSONObject(i));
                                ranksData.add(rank);
                            }
                        }

                        // Absent fields read as 0, so a reply without paging info reports pageSize
                        // and totalCount as 0 rather than failing.
                        int pageSize = jsonData.optInt("page_size");
                        int totalCount = jsonData.optInt("total_count");
                        if (callback != null) {
                            // The requested page is echoed back, not a page number from the reply;
                            // on success ranksData is empty, never null.
                            callback.onResult(true, page, pageSize, totalCount, ranksData);
                        }
                        success = true;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (!success && callback != null) {
                // Failure reports zeros and a null list, so callers must check the flag before
                // using the list.
                callback.onResult(false, 0, 0, 0, null);
            }
        }
    }
}
