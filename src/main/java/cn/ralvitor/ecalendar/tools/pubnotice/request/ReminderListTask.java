package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of reminders in a category and marks those whose id is already in the local
 * unread notice table.
 */
class ReminderListTask implements Runnable {
    final PubNoticeCache outer;
    final int pageIndex;
    final long categoryId;
    final PubNoticeCache.NoticePageCallback callback;

    ReminderListTask(PubNoticeCache pubNoticeCache, int pageIndex, long categoryId, PubNoticeCache.NoticePageCallback callback) {
        this.outer = pubNoticeCache;
        this.pageIndex = pageIndex;
        this.categoryId = categoryId;
        this.callback = callback;
    }

    @Override
    public void run() {
        int has_more = 0;
        int page = this.pageIndex;
        // Holds the ids from column 1 of the unread notice query. Notices with these ids are shown
        // as already reminded.
        ArrayList<Long> cachedCards = new ArrayList<Long>();
        Cursor cachedCursor = CalendarDbManager.getInstance(this.outer.context).queryPublicNoticesPending();
        if (cachedCursor != null && cachedCursor.getCount() > 0) {
            cachedCursor.moveToFirst();
            do {
                cachedCards.add(Long.valueOf(cachedCursor.getLong(1)));
            } while (cachedCursor.moveToNext());
        }
        if (cachedCursor != null) {
            cachedCursor.close();
        }


        ArrayList<PubNotice> noticesList = new ArrayList<PubNotice>();
        Hashtable<String, String> postParams = new Hashtable<String, String>();
        postParams.put("page", ("" + this.pageIndex));
        outer.addSignedParams(postParams);
        boolean memIsReceive = false;
        // The category id goes into the URL, while the page is sent as a query parameter.
        String content = NetworkUtils.getInstance().doGet(String.format(ApiUrls.catgRemindersUrl, new Object[]{("" + this.categoryId)}), postParams);

        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject json = new JSONObject(content);
                if (json.optInt("status") == 1000) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        has_more = data.optInt("has_more", 0);
                        JSONArray reminderArray = data.optJSONArray("reminders");
                        if (reminderArray != null && reminderArray.length() > 0) {
                            PubNotice notice;
                            for (int i = 0; i < reminderArray.length(); i++) {
                                notice = new PubNotice();
                                notice.parseJson(reminderArray.optJSONObject(i));
//								如果已经提醒则该条信息状态设置为已提醒，参与数加1（只是界面显示，此处数据并不会同步）
                                if (cachedCards.size() > 0&&cachedCards.contains(notice.id)){
                                    // For example, a notice with a count of 12 from the server is
                                    // shown with state 1 and 13 participants.
                                    notice.state = 1;
                                    notice.ptcpCount += 1;
                                }
                                noticesList.add(notice);
                            }
                        }
                        // Success is reported with an empty list when reminders is missing. Only a
                        // missing data object, a non-1000 status or an exception leads to failure.
                        memIsReceive = true;
                        if (this.callback != null) {
                            this.callback.onResult(true, noticesList, has_more, page);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (!memIsReceive && this.callback != null) {
                // On failure the page is reported as 1 and has_more as 0, while CategoryListTask
                // reports page 0.
                this.callback.onResult(false, null, 0, 1);
            }
        }
    }
}
