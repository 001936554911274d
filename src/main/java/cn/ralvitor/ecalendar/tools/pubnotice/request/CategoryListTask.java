package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeCategory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of notice categories. The callback receives the list, the has_more value and the
 * page number.
 */
class CategoryListTask implements Runnable {
    final PubNoticeCache outer;
    final int pageIndex;
    final PubNoticeCache.CategoryListCallback callback;

    CategoryListTask(PubNoticeCache pubNoticeCache, int pageIndex, PubNoticeCache.CategoryListCallback callback) {
        this.outer = pubNoticeCache;
        this.pageIndex = pageIndex;
        this.callback = callback;
    }


    @Override
    public void run() {
        boolean memIsReceive = false;
        int has_more = 0;
        // The page reported back is always the requested one, never a value from the response.
        int page = this.pageIndex;
        ArrayList<NoticeCategory> noticeCategoryList = new ArrayList<NoticeCategory>();
        Hashtable<String, String> postParams = new Hashtable<String, String>();
        postParams.put("page", ("" + this.pageIndex));
        outer.addSignedParams(postParams);

        String result = NetworkUtils.getInstance().doGet(ApiUrls.catgsUrl, postParams);
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                if (json.optInt("status") == 1000) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        // has_more becomes 0 when the field is absent.
                        has_more = data.optInt("has_more", 0);
                        JSONArray categoryArray = data.optJSONArray("catgs");
                        if (categoryArray != null && categoryArray.length() > 0) {
                            for (int i = 0; i < categoryArray.length(); i++) {
                                NoticeCategory category = new NoticeCategory();
                                category.parseJson(categoryArray.optJSONObject(i));
                                noticeCategoryList.add(category);
                            }
                        }
                        // Success is reported even when catgs is missing or empty, with an empty
                        // list. Only a missing data object, a non-1000 status or an exception
                        // counts as failure.
                        memIsReceive =true;
                        if (this.callback != null) {
                            this.callback.onResult(true, noticeCategoryList, has_more, page);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // On failure the page is reported as 0, while ReminderListTask reports 1.
            if (!memIsReceive && this.callback != null) {
                this.callback.onResult(false, null, 0, 0);
            }
        }
    }
}
