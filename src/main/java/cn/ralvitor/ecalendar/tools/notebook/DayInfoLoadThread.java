package cn.ralvitor.ecalendar.tools.notebook;

import java.util.Calendar;

import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.api.WeatherApi;
import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Fetches the forecast for one date on a background thread into the shared note. Every path ends
 * by sending message 1, so the handler always redraws the remark.
 */
class DayInfoLoadThread extends Thread {
    private final int month;
    private final int year;
    final NoteDatePopup owner;
    private final int day;
    DayInfoLoadThread(NoteDatePopup owner, int month, int year, int day) {
        this.owner = owner;
        this.month = month;
        this.year = year;
        this.day = day;
    }
    public  void run(){
        // Cleared first so that a failed or unmatched lookup leaves no values from an earlier
        // date.
        owner.note.tempHigh = "";
        owner.note.tempLow = "";
        owner.note.weather = "";
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int monthNow = Calendar.getInstance().get(Calendar.MONTH);
        try {
            WeatherInfo remoteInfo = WeatherApi.getWeather(owner.activity.getApplicationContext(), owner.accountKey, owner.dataManager.getCityPairSecond());
            // A forecast is looked up only when the chosen month is the current month.
            // Calendar.MONTH is 0-based, hence the +1.
            if(remoteInfo.dayForecasts.size() > 0 && month == monthNow + 1){
                int dayIndex = remoteInfo.getDayIndex(year, month, day);
                // -1 means there is no forecast for that date.
                if(dayIndex != -1 && dayIndex < remoteInfo.dayForecasts.size()){
                    ForecastDay d = remoteInfo.dayForecasts.get(dayIndex);
                    if(!d.low.equals("")){
                        owner.note.tempLow = d.low;
                    }
                    if(!d.high.equals("")){
                        owner.note.tempHigh = d.high;
                    }
                    if(AppUtils.isDaytime(d)){
                        if(!d.dayType.equals("")){
                            owner.note.weather = d.dayType;
                        }
                    }else{
                        if(d.nightType != null && !d.nightType.equals("")){
                            owner.note.weather = d.nightType;
                        }
                    }
                    owner.handler.sendEmptyMessage(1);
                }else{
                    owner.note.weather = "";
                    owner.handler.sendEmptyMessage(1);
                }
            }else{
                owner.note.weather = "";
                owner.handler.sendEmptyMessage(1);
            }


        } catch (Exception e) {
            // Any failure, including a null result, leaves the remark empty.
            owner.note.weather = "";
            owner.handler.sendEmptyMessage(1);
        }

    }

}
