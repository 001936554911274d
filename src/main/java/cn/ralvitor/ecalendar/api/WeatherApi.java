package cn.ralvitor.ecalendar.api;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.AirQuality;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.HourForecast;
import cn.ralvitor.ecalendar.bean.LifeIndex;
import cn.ralvitor.ecalendar.bean.LuckItem;
import cn.ralvitor.ecalendar.bean.WeatherAlarm;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherApi{


    /**
     * Cache first. On a miss it fetches. On a hit it refreshes only when the interval is positive
     * and both updateTime and cacheTime are older than it. A refresh is dropped when it is
     * null, which happens when the body is empty, or when its status is not 0.
     */
    public static WeatherInfo getWeather(Context ctx,String city,String cityKey) throws Exception {
        WeatherInfo info = loadCachedWeather(ctx,cityKey);
        if(info == null){
            info = requestWeather(ctx,city,cityKey);
        }else{
            AppSettings settings = AppSettings.getInstance(ctx);
            // With an interval of 3600000 ms, a copy updated and cached two hours ago is
            // refetched. If either time is under an hour old, the copy is kept.
            if(settings.getUpdateInterval() > 0 && (System.currentTimeMillis() - info.updateTime) > settings.getUpdateInterval() && (System.currentTimeMillis() - info.cacheTime) > settings.getUpdateInterval()){
                WeatherInfo requestInfo = requestWeather(ctx, city, cityKey);
                if(requestInfo != null && requestInfo.status == 0){
                    info = requestInfo;
                }
            }
        }
        return info;
    }

    /**
     * Fetch exceptions are caught and printed. The WeatherInfo made before the call is then
     * returned with status 1. Last sync time moves only when the result has status 0.
     */
    public static WeatherInfo requestWeather(Context ctx,String city,String cityKey) throws Exception{
        WeatherInfo weatherInfo = new WeatherInfo();
        try{
            weatherInfo = fetchWeather(ctx,city,cityKey);
        }catch(Exception e){
            e.printStackTrace();
            weatherInfo.status = 1;
        }
        if(weatherInfo != null && weatherInfo.status == 0)
            AppSettings.getInstance(ctx).setLastSyncTime(System.currentTimeMillis());
        return weatherInfo;
    }

    /**
     * Column 3 holds the cached JSON and column 4 the cache time. Returns null when there is no
     * row, on any exception, or when the first forecast date contains the R.string.str_day text,
     * which counts as expired.
     */
    public static WeatherInfo loadCachedWeather(Context ctx,String cityKey){
        WeatherInfo weatherInfo = null;
        try{
            Cursor cursor = CalendarDbManager.getInstance(ctx).queryWeatherCacheById(cityKey);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    weatherInfo = new WeatherInfo();
                    weatherInfo.setKey(cityKey);
                    weatherInfo.cacheTime = cursor.getLong(4);
                    weatherInfo.parseJson(cursor.getString(3));
                }
                cursor.close();
            }
            boolean expired = false;
            if(weatherInfo != null){
                if(weatherInfo.dayForecasts.size() > 0){
                    String date = weatherInfo.dayForecasts.get(0).date;
                    if(date.contains(ApplicationManager.appContext.getString(R.string.str_day))){
                        expired = true;
                    }else{
                        expired = false;
                    }

                }
            }
            if(expired){
                weatherInfo = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return weatherInfo;
    }

    private static WeatherInfo fetchWeather(Context ctx,String city,String cityKey) throws Exception{
        new WeatherInfo().setKey(cityKey);
        NetworkUtils net = NetworkUtils.getInstance();
        Hashtable<String,String> hashtable = new Hashtable<String,String>();
        hashtable.put("app_key","YOUR_APP_KEY");
        hashtable.put("citykey", cityKey);
        // Device-local day as eight digits, yyyyMMdd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        hashtable.put("date", sdf.format(new Date(System.currentTimeMillis())));
        String requestUrl = "http://api.calendar.example/Ecalender/api/v2/weather";
        String jsonString = net.doGet(requestUrl,hashtable);
        WeatherInfo weatherInfo = parseWeather(jsonString);
        // Saved only when parsing succeeded and a city came back, so a failed request never
        // overwrites the cache.
        if(weatherInfo != null && weatherInfo.status != 1 && !TextUtils.isEmpty(weatherInfo.city)){
            weatherInfo.setKey(cityKey);
            CalendarDbManager.getInstance(ctx).saveWeatherCache(cityKey,city,weatherInfo.toJson(),System.currentTimeMillis());
        }

        return weatherInfo;
    }

    /**
     * Empty input gives null. Status 1 means the meta check or the parsing failed. updateTime is
     * set only on success.
     */
    private static WeatherInfo parseWeather(String json){
        if(TextUtils.isEmpty(json))
            return null;
        WeatherInfo weatherInfo = new WeatherInfo();
        try{
            JSONObject obj = new JSONObject(json);
            //meta
            JSONObject objMeta = obj.optJSONObject("meta");
            // optInt defaults to 0, so a missing meta status counts as failure.
            if(objMeta != null && objMeta.optInt("status",0) == 1000){
                weatherInfo.city = objMeta.optString("city","");
                weatherInfo.shareUrl = objMeta.optString("html_url","");
                weatherInfo.postId = objMeta.optString("post_id","");
                weatherInfo.postCount = objMeta.optInt("post_count");
            }else{
                weatherInfo.status = 1;
                return weatherInfo;
            }
            //observe
            JSONObject objObserve = obj.optJSONObject("observe");
            if(objObserve != null){
                weatherInfo.temperature = objObserve.optString("temp","");
                weatherInfo.wind = objObserve.optString("wp","");
                weatherInfo.humidity = objObserve.optString("shidu","");
                weatherInfo.feelsLike = objObserve.optString("tigan","");
                weatherInfo.windDirection = objObserve.optString("wd","");
            }
            //source
            JSONObject objSource = obj.optJSONObject("source");
            if(objSource != null){
                weatherInfo.sourceTitle = objSource.optString("title","");
                weatherInfo.sourceIcon = objSource.optString("icon","");
                weatherInfo.sourceUrl = objSource.optString("link","");
            }
            //forecast
            JSONArray fArray = obj.optJSONArray("forecast15");
            // Every section after meta is optional. A missing array gives length 0 and adds
            // nothing.
            int fLen = fArray != null ? fArray.length():0;
            for(int i = 0;i < fLen;i++){
                ForecastDay day = new ForecastDay();
                JSONObject fObj = fArray.getJSONObject(i);
                day.date = fObj.optString("date","");
                day.high = fObj.optString("high","");
                day.low = fObj.optString("low","");
                day.sunrise = fObj.optString("sunrise","");
                day.sunset = fObj.optString("sunset","");
                //day
                JSONObject fdObj = fObj.optJSONObject("day");
                if(fdObj != null){
                    day.dayType = fdObj.optString("wthr","");
                    day.dayWindDirection = fdObj.optString("wd","");
                    day.dayWindLevel = fdObj.optString("wp","");
                    // Icon type defaults to 0 when absent; the night icon below does the same.
                    day.dayIcon = fdObj.optInt("type",0);
                    day.dayBgPic = fdObj.optString("bgPic");
                    day.dayNotice = fdObj.optString("notice");
                }
                //night
                JSONObject fnObj = fObj.optJSONObject("night");
                if(fnObj != null){
                    day.nightType = fnObj.optString("wthr","");
                    day.nightWindDirection = fnObj.optString("wd","");
                    day.nightWindLevel = fnObj.optString("wp","");
                    day.nightIcon = fnObj.optInt("type",0);
                    day.nightBgPic = fnObj.optString("bgPic");
                    day.nightNotice = fnObj.optString("notice");
                }
                weatherInfo.dayForecasts.add(day);
            }
            //indexes
            JSONArray iArray = obj.optJSONArray("indexes");
            int iLen = iArray != null ? iArray.length():0;
            for(int i = 0;i < iLen;i++){
                LifeIndex index = new LifeIndex();
                JSONObject iObj = iArray.getJSONObject(i);
                index.name = iObj.optString("name","");
                index.value = iObj.optString("value","");
                index.detail = iObj.optString("desc","");
                index.link = iObj.optString("link","");
                weatherInfo.lifeIndexes.add(index);
            }
            //evn
            JSONObject objEvn = obj.optJSONObject("evn");
            if(objEvn != null){
                AirQuality quality = new AirQuality();
                quality.aqi = objEvn.optString("aqi","");
                quality.pollutants = objEvn.optString("mp","");
                quality.pm25 = objEvn.optString("pm25","");
                quality.pm10 = objEvn.optString("pm10","");
                quality.ozone = objEvn.optString("o3","");
                quality.so2 = objEvn.optString("so2","");
                quality.no2 = objEvn.optString("no2","");
                quality.suggest = objEvn.optString("suggest","");
                quality.time = objEvn.optString("time","");

                weatherInfo.airQuality = quality;
            }
            //alarm
            JSONObject objAlarm = obj.optJSONObject("alarm");
            if(objAlarm != null){
                WeatherAlarm alarm = new WeatherAlarm();
                alarm.alarmType = objAlarm.optString("type","");
                alarm.alarmDegree = objAlarm.optString("degree","");
                // alarmText and desc both read the same "desc" key.
                alarm.alarmText = objAlarm.optString("desc","");
                alarm.detail = objAlarm.optString("details","");
                alarm.cityName = objAlarm.optString("location","");
                alarm.desc = objAlarm.optString("desc","");
                alarm.imgUrl = objAlarm.optString("icon","");
                alarm.time = objAlarm.optString("pub_time","");
                weatherInfo.alarm = alarm;
            }
            //hourfc
            JSONArray hArray = obj.optJSONArray("hourfc");
            int hLen = hArray != null ? hArray.length():0;
            for(int i = 0;i < hLen;i++){
                HourForecast forecast = new HourForecast();
                JSONObject hObj = hArray.getJSONObject(i);
                forecast.time = hObj.optString("time","");
                forecast.weather = hObj.optString("wthr","");
                forecast.humidity = hObj.optString("shidu","");
                forecast.windPower = hObj.optString("wp","");
                forecast.windDirection = hObj.optString("wd","");
                // Hourly type defaults to 14 when absent, unlike the daily icons, which default to
                // 0.
                forecast.type = hObj.optInt("type",14);
                weatherInfo.hourForecasts.add(forecast);
            }
            //xianhao
            JSONArray luckArray = obj.optJSONArray("xianhao");
            int luckLen = luckArray != null ? luckArray.length():0;
            for(int i = 0;i < luckLen;i++){
                LuckItem luck = new LuckItem();
                // Each xianhao element is read as a string and handed to LuckItem to parse.
                luck.parseJson(luckArray.getString(i));
                weatherInfo.luckItems.add(luck);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Fields parsed before the exception stay in the returned object, but status 1 marks
            // it failed.
            weatherInfo.status = 1;
            return weatherInfo;
        }
        weatherInfo.updateTime = System.currentTimeMillis();
        return weatherInfo;
    }
}
