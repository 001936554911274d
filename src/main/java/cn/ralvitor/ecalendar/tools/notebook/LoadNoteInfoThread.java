package cn.ralvitor.ecalendar.tools.notebook;

import java.util.Calendar;

import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.api.WeatherApi;

/**
 * Background loader that fills the note's weather (low, high, weather) for the given date from
 * the fetched forecast; it writes the fields directly and sends no message.
 */
class LoadNoteInfoThread extends Thread {
    final AddRichNoteActivity activity;
    final int month;
    final int year;
    final int day;

    LoadNoteInfoThread(AddRichNoteActivity activity, int month, int year, int day) {
        this.activity = activity;
        this.month = month;
        this.year = year;
        this.day = day;
    }

    @Override
    public void run() {
        // Reset first, so a failed fetch, another month or an unknown day leaves empty strings
        // rather than values from an earlier date.
        this.activity.noteData.tempHigh = "";
        this.activity.noteData.tempLow = "";
        this.activity.noteData.weather = "";
        Calendar c = Calendar.getInstance();
        c.get(Calendar.HOUR_OF_DAY);
        // Calendar.MONTH is zero-based, so nowMonth holds 0–11; hence the +1 in
        // the check below.
        int nowMonth = Calendar.getInstance().get(Calendar.MONTH);
        try {
            WeatherInfo wi = WeatherApi.getWeather(this.activity.getApplicationContext(), this.activity.dataHelper.getCityPairFirst(), this.activity.dataHelper.getCityPairSecond());
            // Forecasts are used only when the requested 1-based month is the current month, e.g.
            // in March get(Calendar.MONTH) is 2, so month must be 3.
            if (wi.dayForecasts.size() > 0 && this.month == nowMonth + 1) {
                int dayIndex = wi.getDayIndex(this.year, this.month, this.day);
                // getDayIndex may return -1 or an index past the list, so both are checked before
                // get().
                if (dayIndex != -1 && dayIndex < wi.dayForecasts.size()) {
                    ForecastDay fd = wi.dayForecasts.get(dayIndex);
                    if (!fd.low.equals("")) {
                        this.activity.noteData.tempLow = fd.low;
                    }
                    if (!fd.high.equals("")) {
                        this.activity.noteData.tempHigh = fd.high;
                    }
                    if (AppUtils.isDayForecast(fd)) {
                        if (!fd.dayType.equals("")) {
                            this.activity.noteData.weather = fd.dayType;
                        }
                    } else if (!fd.nightType.equals("")) {
                        this.activity.noteData.weather = fd.nightType;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
