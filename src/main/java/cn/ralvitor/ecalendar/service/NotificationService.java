package cn.ralvitor.ecalendar.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.SplashView;
import cn.ralvitor.ecalendar.bean.WeatherAlarm;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar2.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Keeps the ongoing date-and-weather notification (id -90000) up to date. onStart and the weather
 * refresh fill the fields below before updateNotification reads them.
 */
public class NotificationService extends Service {

    public static String				weatherNoticeExtra	= "isWeatherNotice";
    int									retryCount;
    private String						weekText			= "";
    private String						lunarMonth			= "";
    private String						lunarDay			= "";
    private String						reminderText		= "";

    int									smallIconRes		= R.drawable.weather_no;
    int 								weatherImageRes 	= R.drawable.weather_no;
    String								highTemp   			= "";
    String								lowTemp    			= "";
    String								weatherText  		= "";
    String								temperature 		= "";
    String								city 				= "";
    String								region 				= "";
    WeatherAlarm						almanacInfo 		= null;

    String								extraText   		= "";
    int									pendingFlag			= 0;
    int									pendingCount		= 0;
    WeatherInfo                         weatherData         = null;
    ForecastDay                         forecast            = null;
    String 								airText 			= "";
    Handler								handler				= new NotificationHandler(this);

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent carries no date text to show, so the service only stops.
        if(intent == null){
            stopSelf();
        }else{
            lunarMonth = intent.getStringExtra("nongliM");
            lunarDay = intent.getStringExtra("nongliD");
            weekText = intent.getStringExtra("week");
            reminderText = intent.getStringExtra("tixing");
            boolean isUpdateWeatherAndAlmanac = intent.getBooleanExtra("isQianzhi", false);
            boolean isShow = AppSettings.getInstance(this).isShowCalendar();
            // When the calendar notification is turned off, the old one is cancelled and the
            // service stopped. fetchWeather still runs, with isShow set to false.
            if(!isShow){
                cancelNotification();
            }
            try {
                fetchWeather(isUpdateWeatherAndAlmanac,isShow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Synchronized so that overlapping starts do not interleave their writes to city and region.
     * If either is empty, no refresh thread starts and the handler gets message 1 instead.
     */
    public synchronized void fetchWeather(boolean isUpdateWeatherAndAlmanac,boolean isShow){

        city = AppSettings.getInstance(this).getCityPairFirst();
        region = AppSettings.getInstance(this).getCityPairSecond();

        if(TextUtils.isEmpty(city) || TextUtils.isEmpty(region)){
            handler.sendEmptyMessage(1);
        }else{
            new WeatherRefreshThread(this,isUpdateWeatherAndAlmanac,isShow).start();
        }
    }

    /**
     * The notification is always posted under -90000, the same id that cancelNotification removes.
     * If the setting was switched off in the meantime, the service stops without posting.
     */
    public void updateNotification() {
        if(!AppSettings.getInstance(this).isShowCalendar()){
            stopSelf();
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = smallIconRes;
        long when = System.currentTimeMillis();
        RemoteViews cotent = new RemoteViews(getPackageName(), R.layout.notification);
        Notification notification = null;
        boolean showWeather = AppSettings.getInstance(this).isShowWeather();
        // API 16 (SDK > 15) is where bigContentView and priority exist. The expanded forecast is
        // built only there, and only when weather data is loaded and weather display is on.
        // Otherwise the extra forecast row is hidden.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && weatherData != null&&showWeather) {
            Notification.Builder builder = new Notification.Builder(this).setSmallIcon(icon).setWhen(when);
            notification = builder.build();
            notification.bigContentView = cotent;
            notification.contentView = cotent;
            fillForecast(notification.bigContentView);
        }else{
            notification = new Notification();
            notification.contentView = cotent;
            cotent.setInt(R.id.layout_weather_extra,"setVisibility",View.GONE);
        }
        //set big priority
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        notification.icon = icon;
        notification.when = when;
        // Together these two flags keep the notification in place when the user clears all
        // notifications.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        Intent intent = new Intent(NotificationService.this, ECalendar.class);
        intent.putExtra(SplashView.startActivityExtra, 1);
        intent.putExtra(ECalendar.fromClassName, NotificationService.class.getName());
        intent.putExtra(weatherNoticeExtra, false);
        intent.setAction("notification_weather");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0, a fixed action and FLAG_UPDATE_CURRENT, every update reuses one
        // PendingIntent and replaces its extras.
        PendingIntent pd = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pd;

        // With no city set, the prompt layout is shown and the method returns before any weather
        // field is read.
        if(TextUtils.isEmpty(city) || TextUtils.isEmpty(region) ){//no city set
            cotent.setViewVisibility(R.id.linearLayout2, View.GONE);
            cotent.setViewVisibility(R.id.linearLayout6, View.VISIBLE);
            manager.notify(-90000, notification);
            return;
        }

        cotent.setViewVisibility(R.id.linearLayout2, View.VISIBLE);
        cotent.setViewVisibility(R.id.linearLayout6, View.GONE);
        cotent.setImageViewResource(R.id.imageView1, weatherImageRes);
        // -100 means no theme colour, so the layout's own text colours stay.
        int cl = AppUtils.getThemeColor();
        if(cl != -100){
            cotent.setTextColor(R.id.temper_tv, cl);
            cotent.setTextColor(R.id.nongli_tv, cl);
            cotent.setTextColor(R.id.city_tv, cl);
            cotent.setTextColor(R.id.weather_tv, cl);
            cotent.setTextColor(R.id.temper_day_tv, cl);
            cotent.setTextColor(R.id.other_content_tv, cl);
            cotent.setTextColor(R.id.textview_temp, cl);
            cotent.setTextColor(R.id.textView6, cl);
        }
        if(!TextUtils.isEmpty(lowTemp) ){
        	// Produces a range such as "3～12℃". When lowTemp is empty, the whole range is blanked,
        	// even if highTemp has a value.
        	cotent.setTextViewText(R.id.temper_day_tv, lowTemp + "～" + highTemp + "℃");
        }else{
        	cotent.setTextViewText(R.id.temper_day_tv, "");
        }
        cotent.setTextViewText(R.id.city_tv, city);
        cotent.setTextViewText(R.id.weather_tv, weatherText);
        cotent.setTextViewText(R.id.temper_tv, temperature);

        if(!TextUtils.isEmpty(lunarMonth) && !TextUtils.isEmpty(lunarDay)) 
            cotent.setViewVisibility(R.id.nongli_tv, View.VISIBLE);
        else 
            cotent.setViewVisibility(R.id.nongli_tv, View.INVISIBLE);

        cotent.setTextViewText(R.id.nongli_tv, lunarMonth + lunarDay);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager Wmgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Wmgr.getDefaultDisplay().getMetrics(dm);
        // On screens 480 px wide or narrower, the lunar text shrinks to size 14 so it fits.
        if (dm.widthPixels <= 480) 
            cotent.setFloat(R.id.nongli_tv, "setTextSize", 14);
        if(TextUtils.isEmpty(reminderText)){
            cotent.setViewVisibility(R.id.other_content_tv, View.GONE);
            cotent.setViewVisibility(R.id.img_jiantou,View.GONE);
        }else 
        {
        	cotent.setViewVisibility(R.id.img_jiantou,View.GONE);
            cotent.setViewVisibility(R.id.other_content_tv, View.VISIBLE);
            cotent.setTextViewText(R.id.other_content_tv, reminderText);
            cotent.setOnClickPendingIntent(R.id.other_content_tv, createClickIntent());

        }
        if(TextUtils.isEmpty(airText)){
            cotent.setViewVisibility(R.id.ll_air,View.GONE);
        }else{
            // keep only the digits, then cut that many leading characters off the text
            String num = Pattern.compile("[^0-9]").matcher(airText).replaceAll("").trim();
            // All digits in the string are counted, so this is correct only when every digit is at
            // the front. For example, "75 Good" gives num "75", and substring(2) leaves " Good".
            cotent.setTextViewText(R.id.airStr_tv,airText.substring(num.length()));
            cotent.setViewVisibility(R.id.ll_air, View.VISIBLE);
        }
        if(weatherData != null && weatherData.airQuality != null) {
            // aqi should be a plain integer string; on anything else the colour is left unset.
            try {
                cotent.setImageViewResource(R.id.air_color, getAqiBackgroundRes(Integer.parseInt(weatherData.airQuality.aqi)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            cotent.setTextViewText(R.id.airNum_tv, weatherData.airQuality.aqi);
        } else if(cl > 0) {
            cotent.setTextColor(R.id.airNum_tv, cl);
        }

        manager.notify(-90000, notification);
    }

    /**
     * Looks up an R.id field by name, for slot ids like "date_tv2". Returns -1 when no such field
     * exists.
     */
    private int getResIdByName(String resName){
        int resId = -1;
        
        try {
            Field f = R.id.class.getField(resName);
            resId = f.getInt(new R.id());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * The timestamp makes the action differ on every call, so this PendingIntent is never matched
     * with the main content intent or an earlier one.
     */
    private PendingIntent createClickIntent(){
        Intent intent = new Intent(this, ECalendar.class);
        intent.putExtra("currentTabPosition", 1);
        intent.setAction("notification" + System.currentTimeMillis());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(this, 0, intent, 0);
    }

    /**
     * Fills slots 0 to 3. Slot i shows dayForecasts[startPos + i + 1], beginning the day after
     * today, and the first slot is labelled "tomorrow". Slots past the end of the list are hidden.
     * For example, with startPos 2 and 5 entries, slots 0 and 1 show entries 3 and 4, and slots 2
     * and 3 are hidden.
     */
    private void fillForecast(RemoteViews cotent) {
    	String[] weekSzie = getResources().getStringArray(R.array.zhouX);
    	int cl = AppUtils.getThemeColor();
    	
    	int startPos = weatherData.getTodayWeatherIndex();
    	
    	for (int d = startPos; d < startPos + 4; d++) {
    	    int rl = getResIdByName("weather_extra_ly" + (d - startPos));
    	    int week = getResIdByName("date_tv" + (d - startPos));
    	    int img = getResIdByName("weather_iv" + (d - startPos));
            int temp = getResIdByName("temper_iv" + (d - startPos));
            if(d + 1 < weatherData.dayForecasts.size()) {
            	ForecastDay forecast =weatherData.dayForecasts.get(d + 1);
        	    	if (d == startPos) {
        		cotent.setTextViewText(week, getResources().getString(R.string.tomorrow));
        	    	} else {
        		cotent.setTextViewText(week, getWeekdayName(weekSzie, forecast.date));
        	    	}
        	    	
        		// Only the low value has its unit stripped, so "2°C" and "9" become "2~9℃". High
        		// is used as is.
        		cotent.setTextViewText(temp, forecast.low.replace("°C", "").replace("℃","")  + "~" + forecast.high + "℃");
        		if(cl != -100){
        	    		cotent.setTextColor(week, cl);
                	cotent.setTextColor(temp, cl);
        		}
        		
        		int idx = WeatherIconMapper.indexByCodeOrName(forecast.dayIcon,forecast.dayType,true);
        		cotent.setImageViewResource(img, WeatherIconMapper.altIconResIds[idx]);
        		cotent.setInt(rl, "setVisibility", View.VISIBLE);
            }else{
                cotent.setInt(rl, "setVisibility", View.GONE);
            }
    	}
    	
    }
    
    /**
     * date must be a yyyyMMdd number. Dividing by 10000 gives the year, and the next two digits
     * give the month, which becomes 0-based for Calendar. Non-numeric input returns "".
     */
    private String getWeekdayName(String[] weekSzie, String date) {
    	String dayName = "";
    	
    	if (TextUtils.isEmpty(date)) {
    		return dayName;
    	}
    	
    	try{
    		int ymd = Integer.parseInt(date);
    		int year = ymd/10000;
    		ymd -= year*10000;
    		int mon = ymd/100;
    		ymd -= mon*100;
    		int day = ymd;
    		
    		Calendar c = Calendar.getInstance();
    		c.set(year, mon-1, day);
    		
    		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so idx is 0 to 6. weekSzie therefore needs 7
    		// entries starting with Sunday.
    		int idx = c.get(Calendar.DAY_OF_WEEK) - 1;
    		idx %= 7;
    		dayName = weekSzie[idx];
    	}catch(NumberFormatException e){
    		
    	}
    	
    	return dayName;
    }
    

    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(-90000);
        stopSelf();
    }

    /**
     * When almanacInfo is set, the message is shown only if its time falls within 24 hours either
     * side of now. The message is saved to the message list before the type-4 check, so it is
     * stored even when that type is muted.
     */
    final void showMessageNotification(int notifyId, String title, String body,String msg_id) {
        if(almanacInfo!=null){
            SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now =new Date();
            Date serverstartTime = null ;
            // 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
            long timeIntervalInMillisecond = 24*60*60*1000;
            long todayMinusTimeIntervalInMillisecond = now.getTime()-timeIntervalInMillisecond;
            long todayAddTimeIntervalInMillisecond = now.getTime()+timeIntervalInMillisecond;
            try {
                serverstartTime = format.parse(almanacInfo.time);
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
            long serverStartLong = serverstartTime.getTime();
            if(serverStartLong<todayMinusTimeIntervalInMillisecond || serverStartLong>todayAddTimeIntervalInMillisecond){
                return ;
            }
        }
        Context appContext = getApplicationContext();
        CalendarDbManager.getInstance(appContext).saveToolMessage("-1",4, title, body, System.currentTimeMillis());
        
        boolean accept = ECalendarPrefs.getInstance(appContext).isMessageType(4);
        if (!accept) {
            return;
        }
        Intent intent = new Intent(this, ECalendar.class);
        intent.putExtra(ECalendar.fromClassName, NotificationService.class.getName());
        intent.putExtra(weatherNoticeExtra, false);
        intent.setAction("action" + System.currentTimeMillis());
        intent.putExtra(SplashView.startActivityExtra, 1);
        intent.putExtra("isFromMsgCenterOrNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pd = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
        builder.setContentTitle(title).setContentText(body).setSmallIcon(AppUtils.getSmallIconRes()).setAutoCancel(true).setTicker(body).setContentIntent(pd);
        Calendar c = Calendar.getInstance();
        int hour =c.get(Calendar.HOUR_OF_DAY);
    	// From 21:00 to 06:59 only lights are used, with no sound or vibration.
    	if(hour<7 || hour>=21){
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }else{
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        
        int checkInNotificationId = -90100;
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids are offset from -90100. A notifyId of 100 would give -90000, the ongoing
        // notification's id.
        nm.notify(checkInNotificationId + notifyId, builder.build());
    }
    

    /**
     * AQI upper bounds are 50, 100, 150, 200, 300 and 500. Values above 500 fall back to the first
     * background, as do zero and negatives.
     */
    private int getAqiBackgroundRes(int i){
        int r;
        if (i <= 50) r = R.drawable.aqi_bg_1;
        else if (i > 50 && i <= 100) r = R.drawable.aqi_bg_2;
        else if (i > 100 && i <= 150) r = R.drawable.aqi_bg_3;
        else if (i > 150 && i <= 200) r = R.drawable.aqi_bg_4;
        else if (i > 200 && i <= 300) r = R.drawable.aqi_bg_5;
        else if (i > 300 && i <= 500) r= R.drawable.aqi_bg_6;
        else r = R.drawable.aqi_bg_1;
        return r;
    }

    /**
     * Uses the same bands and needs at least 6 level strings. Values above 500 return "".
     */
    String getAirQualityLevel(int aqi){
        String airQualityLevel[] = getResources().getStringArray(R.array.weather_enviroment_level);
        String level = "";
        //空气质量级别上限：50，100，150，200，300，500
        if (aqi <= 50) level = airQualityLevel[0];
        else if (aqi > 50 && aqi <= 100) level = airQualityLevel[1];
        else if (aqi > 100 && aqi <= 150) level = airQualityLevel[2];
        else if (aqi > 150 && aqi <= 200) level = airQualityLevel[3];
        else if (aqi > 200 && aqi <= 300) level = airQualityLevel[4];
        else if (aqi > 300 && aqi <= 500) level = airQualityLevel[5];
        return level;
    }

}
