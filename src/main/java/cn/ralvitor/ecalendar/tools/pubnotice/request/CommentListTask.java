package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of comments for a post and returns hot comments and ordinary comments as separate
 * lists.
 */
class CommentListTask implements Runnable {
    final PubNoticeCache outer;
    final long postId;
    final int pageIndex;
    final PubNoticeCache.DualListCallback callback;

    CommentListTask(PubNoticeCache pubNoticeCache, long postId, int pageIndex, PubNoticeCache.DualListCallback callback) {
        this.outer = pubNoticeCache;
        this.postId = postId;
        this.pageIndex = pageIndex;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean memIsReceive = false;
        ArrayList<Comment> hotResults = new ArrayList<Comment>();
        ArrayList<Comment> otherResults = new ArrayList<Comment>();
        Hashtable<String, String> postParams = new Hashtable<String, String>();
        postParams.put("post_id", ("" + this.postId));
        postParams.put("page", ("" + this.pageIndex));
        postParams.put("vercode", this.outer.versionCode);
        outer.addSignedParams(postParams);
        String systemUrl = NetworkUtils.getInstance().doGet(ApiUrls.commentsListV3Url, postParams);
        try {
            if (!TextUtils.isEmpty(systemUrl)) {
                JSONObject json = new JSONObject(systemUrl);
                if (json.optInt("status") == 1000) {
                    JSONObject jsonObj = json.optJSONObject("data");
                    JSONArray jsonArr;
                    // Hot comments are read only on page 1. Every other page passes an empty hot
                    // list.
                    if (this.pageIndex == 1) {
                        jsonArr = jsonObj.optJSONArray("hotarray");
						if (jsonArr != null && jsonArr.length() > 0) {
							for(int i = 0; i < jsonArr.length(); i++) {
								Comment bean = new Comment();
								bean.fillFromJson(jsonArr.optJSONObject(i));
								hotResults.add(bean);
							}
						}
					}
					// Ordinary comments are read on every page, including page 1.
					jsonArr = jsonObj.optJSONArray("array");
					if (jsonArr != null && jsonArr.length() > 0) {
						for (int j = 0; j < jsonArr.length(); j++) {
							Comment bean = new Comment();
							bean.fillFromJson(jsonArr.optJSONObject(j));
							otherResults.add(bean);
						}
					}
					// total and page are read from the top-level response, not from the data
					// object, and default to 0 when absent.
					int totalPage = json.optInt("total");
					int page = json.optInt("page");
					if (this.callback != null) {
						this.callback.onResult(true, page, totalPage, hotResults, otherResults);

					}
					memIsReceive =true;
				}
			}
		} catch (Exception e) {

		} finally {
			// On failure both counts are 0 and both lists are null, so the first flag must be
			// checked before the lists are read.
			if (!memIsReceive && this.callback != null) {
				this.callback.onResult(false, 0, 0, null, null);
			}
		}
	}
}
