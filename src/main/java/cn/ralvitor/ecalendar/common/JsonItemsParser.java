package cn.ralvitor.ecalendar.common;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;

/**
 * Parses JSON content asynchronously and stores the items in the database.
 */
class JsonItemsParser implements Runnable {
    final ApplicationManager manager;
    final String json;
    final CalendarDbManager store;

    JsonItemsParser(ApplicationManager manager, String json,
                    CalendarDbManager store) {
        this.manager = manager;
        this.json = json;
        this.store = store;
    }

    @Override
    public void run() {
        JSONArray arr = null;
        CalendarEvent promoEvent = null;

        try {
            // Malformed JSON leaves arr null, so nothing is refreshed or stored.
            arr = new JSONArray(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (arr != null && arr.length() > 0) {
            CalendarDbManager db = store;
            // Ad events are refreshed only when the array is non-empty, before any insert.
            db.refreshAdEvents();

            int len = arr.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject jsonObj = arr.getJSONObject(i);
                    String pkg = jsonObj.getString("pkg");
                    // An entry naming a package is kept only if that package is installed; an
                    // empty pkg keeps it. A missing key throws and skips just this entry.
                    if (!TextUtils.isEmpty(pkg)
                            && !AppUtils.isPackageInstalled(ApplicationManager.appContext, pkg)) {
                        continue;
                    }

                    promoEvent = manager.parseNotice(jsonObj.toString());
                    promoEvent.id = (int) db.insertAdEvent(promoEvent, jsonObj.getInt("id"),
                            jsonObj.getString("startTime"), jsonObj.getString("stopTime"),
                            7);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only the last parsed entry gets a reminder scheduled.
        if (promoEvent != null) {
            ReminderManager.getInstance(ApplicationManager.appContext).scheduleReminder(promoEvent.id,
                    5, promoEvent.lineType, promoEvent.subCatId);
        }
    }
}
