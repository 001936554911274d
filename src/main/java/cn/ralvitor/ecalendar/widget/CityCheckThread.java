package cn.ralvitor.ecalendar.widget;

import android.database.Cursor;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

/**
 * Advances the saved city to the next row of the weather cache, wrapping after the last row. It
 * reports 6 when no key is saved or the cache is empty, 4 when only one row exists, and 3
 * otherwise.
 */
class CityCheckThread extends Thread {
    final myWidget_weather4x1 widget;

    CityCheckThread(myWidget_weather4x1 w) {
        widget = w;
    }

    public void run() {
        String key = AppSettings.getInstance(widget.context).getCityPairSecond();
        if (key.equals("")) {
            widget.handler.sendEmptyMessage(6);
        } else {
            Cursor CityPairCur = CalendarDbManager.getInstance(widget.context).queryWeatherCacheOrdered();
            if (CityPairCur != null && CityPairCur.moveToFirst()) {
                if (CityPairCur.getCount() > 1) {
                    // switch to the city after the current one, wrapping around to the first
                    do {
                        // Column 1 is compared with the saved key. setCityPair then receives
                        // column 2 first and column 1 second.
                        if (CityPairCur.getString(1).equals(key)) {
                            if (CityPairCur.moveToNext()) {
                                AppSettings.getInstance(widget.context).setCityPair(CityPairCur.getString(2), CityPairCur.getString(1));
                            } else if (CityPairCur.moveToFirst()) {
                                AppSettings.getInstance(widget.context).setCityPair(CityPairCur.getString(2), CityPairCur.getString(1));
                            }
                            break;
                        }
                    } while (CityPairCur.moveToNext());
                    // Message 3 is sent even when no row matches the saved key, and in that case
                    // the setting is unchanged.
                    widget.handler.sendEmptyMessage(3);
                } else {
                    CityPairCur.close();
                    widget.handler.sendEmptyMessage(4);
                }
            } else {
                widget.handler.sendEmptyMessage(6);
            }

            if (CityPairCur != null) {
                CityPairCur.close();
            }

        }
    }
}
