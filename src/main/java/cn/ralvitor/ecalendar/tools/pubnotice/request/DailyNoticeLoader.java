package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PublicNoticeCard;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the daily public notice cards for the callback, first from the local cache and then from
 * the network. The result code passed to onResult is 0 for cached cards, 1 for network cards and 3
 * for the final call.
 */
class DailyNoticeLoader implements Runnable {
    final PubNoticeCache outer;
    final PubNoticeCache.NoticeListCallback callback;

    DailyNoticeLoader(PubNoticeCache pubNoticeCache, PubNoticeCache.NoticeListCallback callback) {
        this.outer = pubNoticeCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        String cache_content;
        Cursor cachedCursor;
            Cursor uncachedCursor;
            String systemUrl;
            boolean memIsReceive = false;
            // Holds the ids from column 1 of the unread public notice query. Every card, cached or
            // fresh, is parsed against this list.
            ArrayList<Long> cachedCards = new ArrayList();
//			判断哪些内容已领取
            uncachedCursor = CalendarDbManager.getInstance(this.outer.context).queryPublicNoticesPending();
            // getCount is checked before moveToFirst, so an empty cursor never enters the do-while
            // loop.
            if (uncachedCursor != null && uncachedCursor.getCount() > 0) {
                uncachedCursor.moveToFirst();
                do {
                    cachedCards.add(uncachedCursor.getLong(1));
                } while (uncachedCursor.moveToNext());
            }
            if (uncachedCursor != null) {
                uncachedCursor.close();
            }
//			先返回缓存数据
            ArrayList<PublicNoticeCard> localResult = new ArrayList();
            ArrayList<PublicNoticeCard> systemResult = new ArrayList();
            CacheManager cm = CacheManager.getInstance(this.outer.context);
            cachedCursor = cm.queryCache("PublicNoticeDailyCache");
            if (cachedCursor != null && cachedCursor.moveToFirst()) {
                cache_content = cachedCursor.getString(2);
                try {
                    JSONArray cacheJsonArray = new JSONObject(cache_content).optJSONArray("cards");
                    if (cacheJsonArray != null && cacheJsonArray.length() > 0) {
                        for (int i = 0; i < cacheJsonArray.length(); i++) {
                            PublicNoticeCard card = new PublicNoticeCard();
                            card.parseJson(cacheJsonArray.optJSONObject(i), cachedCards);
                            localResult.add(card);
                        }
                        // The cached result is reported only when the cache holds at least one
                        // card. A missing, empty or unparsable cache produces no code-0 call.
                        if (this.callback != null) {
                            this.callback.onResult(true, localResult, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (cachedCursor != null) {
                cachedCursor.close();
            }
//			请求网络数据
            Hashtable<String, String> params = new Hashtable();
            params.put("platform", "ANDROID");
            params.put("lon", this.outer.settings.getLongitude());
            params.put("lat", this.outer.settings.getLatitude());
            params.put("os_version", "" + AppUtils.getOsVersion());
            this.outer.addSignedParams(params);
            systemUrl = NetworkUtils.getInstance().doGet(ApiUrls.reminderDailyUrl, params);
            try {
                if (!TextUtils.isEmpty(systemUrl)) {
                    JSONObject jsonObject = new JSONObject(systemUrl);
                    if (jsonObject.optInt("status") == 1000) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The raw data object replaces the cache entry before the cards are
                        // parsed, so the next run starts from this response.
                        cm.saveCache("PublicNoticeDailyCache", "" + data, System.currentTimeMillis());
                        JSONArray systemJsonArray = data.optJSONArray("cards");
                        if (systemJsonArray != null && systemJsonArray.length() > 0) {
                            for (int j = 0; j < systemJsonArray.length(); j++) {
                                PublicNoticeCard card = new PublicNoticeCard();
                                card.parseJson(systemJsonArray.optJSONObject(j), cachedCards);
                                systemResult.add(card);
                                // This flag is set once any card is parsed, and it becomes the
                                // flag of the final code-3 call.
                                memIsReceive = true;
                            }
                            if (this.callback != null) {
                                this.callback.onResult(true, systemResult, 1);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                // This runs on every path, including an empty response or a parse error, so
                // callers always get exactly one code-3 call to close the load.
                if (this.callback != null) {
                    this.callback.onResult(memIsReceive, null, 3);
                }
            }

    }

}
