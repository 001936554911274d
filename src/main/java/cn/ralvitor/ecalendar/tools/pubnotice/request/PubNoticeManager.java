package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide entry point that refreshes the locally stored notice list.
 */
public class PubNoticeManager {

    public static PubNoticeManager getInstance() {
        if (instance == null) {
            instance = new PubNoticeManager();
        }
        return instance;
    }

    public void fetchNotices(Activity activity) {
        // The cache is bound on first use. PubNoticeCache keeps only the application context, so
        // any activity will do.
        if (cache == null) {
            cache = PubNoticeCache.getInstance(activity);
        }
        cache.loadNoticeSummaries(new NoticeFetchListener(this, activity));
    }

    /**
     * Does nothing when no sync account is set. Otherwise it uploads the ids of unread local
     * notices and then refetches, or fetches directly when there are none.
     */
    public void syncLocalIds(Activity activity) {
        SyncSettings syncSettings = SyncSettings.getInstance(activity);
        String synAccount = syncSettings.getSynAccount();
        if (!TextUtils.isEmpty(synAccount)) {
            if (cache == null) {
                cache = PubNoticeCache.getInstance(activity);
            }

            CalendarDbManager instance = CalendarDbManager.getInstance(activity);
            Cursor cursor = instance.queryPublicNoticesPending();
            JSONArray ids = new JSONArray();
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Column 1 of the unread-notice cursor is read as the notice id.
                        long noticeId = cursor.getLong(1);
                        ids.put(noticeId);
                    } while (cursor.moveToNext());
                }

                JSONObject root = new JSONObject();
                try {
                    root.put("ids", ids);
                    // ReloadListener refetches whether or not the upload succeeded.
                    cache.batchSubscribe(root, new ReloadListener(this, activity));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closed after the upload is queued, because ids were already copied out.
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                fetchNotices(activity);
            }
        }
    }


    private static PubNoticeManager instance;
    private PubNoticeCache cache;

}
