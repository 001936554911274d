package cn.ralvitor.ecalendar.settings;

import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.CacheManager;

import org.json.JSONObject;

/**
 * Posts cached game-center JSON for quick display, then fetches fresh data and saves it to the
 * cache.
 */
class CacheLoadThread extends Thread {

    final AppsAndGameActivity activity;

    CacheLoadThread(AppsAndGameActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        try {
            boolean needsRefresh;
            needsRefresh = false;
            String cachedJson;
            CacheManager cachemanager = CacheManager.getInstance(activity.getApplicationContext());
            Cursor cursor = cachemanager.getCache("AppsAndGameActivityCache");
            if (cursor != null && cursor.moveToFirst()) {
                // Column 2 holds the JSON. Column 3 holds the save time in milliseconds.
                cachedJson = cursor.getString(2);
                // cache older than one hour must be refreshed
                if (cursor.getLong(3) + 0x36ee80L < System.currentTimeMillis())
                    needsRefresh = true;
                cursor.close();
            } else {
            	cachedJson = "";
            	if(cursor != null)
            		cursor.close();
            }
            
            try {
            	// An empty cache string fails to parse, so no message is sent here. needsRefresh makes the
            	// fetch below send one.
            	if (TextUtils.isEmpty(cachedJson)) {
            		needsRefresh = true;
            	}
            	activity.jsonData = new JSONObject(cachedJson);
            	activity.handler.sendEmptyMessage(0);
            } catch (Exception exception) {
            	exception.printStackTrace();
            }
            // Fresh data is fetched on every run. When the cache was still fresh, no second
            // message is sent, so the new jsonData shows only on a later load.
            String jsondata = activity.peacockManager.getGameCenterMainData();
            if (!TextUtils.isEmpty(jsondata)) {
                cachemanager.saveCache("AppsAndGameActivityCache", jsondata,
                        System.currentTimeMillis());
                activity.jsonData = new JSONObject(jsondata);
                if (needsRefresh)
                    activity.handler.sendEmptyMessage(0);
            }
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
    }

}
