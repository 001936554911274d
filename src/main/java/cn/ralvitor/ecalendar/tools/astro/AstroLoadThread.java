package cn.ralvitor.ecalendar.tools.astro;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendar.api.HoroscopeApi;
import cn.ralvitor.ecalendar.manager.CacheManager;

import java.util.Date;

/**
 * Loads one period from cache or network on its own thread and hands the result to the UI via
 * message 4.
 */
class AstroLoadThread extends Thread {
    final AstroView view;
    final int type;
    final Context context;
    final String date;
    final String signKey;
    final String period;

    AstroLoadThread(AstroView view, int type, Context context, String date, String signKey, String period) {
        this.view = view;
        this.type = type;
        this.context = context;
        this.date = date;
        this.signKey = signKey;
        this.period = period;
    }

    public void run() {
        if (type == 0) {
            view.handler.sendEmptyMessage(1);
        }
        HoroscopeApi acMgr = new HoroscopeApi();
        try {
            CacheManager cManager = CacheManager.getInstance(context);
            // One cache entry per period type, e.g. "AstroView_3" for the month.
            Cursor cursor = cManager.queryCache("AstroView_" + type);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 2 holds the stored JSON.
                this.view.astroInfo.parseJson(cursor.getString(2));
            }
            if (cursor != null) {
                cursor.close();
            }
            // only fetch again when the cached entry is not for this date and sign
            if (!(this.view.astroInfo.statue == 1 && this.view.astroInfo.date.equals(this.date) && this.view.astroInfo.type.toLowerCase().equals(this.signKey.toLowerCase()))) {
                // Replaces astroInfo from this worker thread; the UI reads it only after message 4
                // arrives.
                this.view.astroInfo = acMgr.getHoroscope(context, this.date, this.signKey, this.period, false);
                cManager.saveCache("AstroView_" + type, this.view.astroInfo.toJson(), new Date().getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.view.handler.sendEmptyMessage(4);
    }
}
