package cn.ralvitor.ecalendar.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * Shows the day notification built by WeeklyNotificationBuilder, or clears id -90300 when
 * auto-locate is off.
 */
public class NotificationServiceWeekly extends Service{
	private Handler handler = new ServiceHandler(this);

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
		if(AppSettings.getInstance(this).isAutoLocate() == false){
			cancelNotification(-90300);
		}
		else {
			fetchWeeklyWeather();
			// stopSelf runs as soon as loadDayInfo returns, and the builder and handler receive
			// the result.
			stopSelf();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void fetchWeeklyWeather(){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based, so 1 is added to give 1 to 12.
		month += 1;
		int day = c.get(Calendar.DATE);
		String weekSize[] = getResources().getStringArray(R.array.week);
		ApplicationManager.getInstance();
		ApplicationManager.loadDayInfo(getApplicationContext(), year, month, day, new WeeklyNotificationBuilder(this,day,weekSize), handler);
	}	
	
	/**
	 * Precondition: day must be at least 1, because day 1 maps to index 0. Days above 31 use the
	 * last icon.
	 */
	final int getSmallIconRes(int day) {
		int[] smallIcons = { 
			R.drawable.notif_small_icon_1,R.drawable.notif_small_icon_2, 
			R.drawable.notif_small_icon_3,R.drawable.notif_small_icon_4, 
			R.drawable.notif_small_icon_5,R.drawable.notif_small_icon_6, 
			R.drawable.notif_small_icon_7,R.drawable.notif_small_icon_8, 
			R.drawable.notif_small_icon_9,R.drawable.notif_small_icon_10, 
			R.drawable.notif_small_icon_11,R.drawable.notif_small_icon_12, 
			R.drawable.notif_small_icon_13,R.drawable.notif_small_icon_14, 
			R.drawable.notif_small_icon_15,R.drawable.notif_small_icon_16, 
			R.drawable.notif_small_icon_17,R.drawable.notif_small_icon_18, 
			R.drawable.notif_small_icon_19,R.drawable.notif_small_icon_20, 
			R.drawable.notif_small_icon_21,R.drawable.notif_small_icon_22, 
			R.drawable.notif_small_icon_23,R.drawable.notif_small_icon_24, 
			R.drawable.notif_small_icon_25,R.drawable.notif_small_icon_26, 
			R.drawable.notif_small_icon_27,R.drawable.notif_small_icon_28, 
			R.drawable.notif_small_icon_29,R.drawable.notif_small_icon_30, 
			R.drawable.notif_small_icon_31 
			};
		
        if (day > 31) {
    
        	return smallIcons[30];
        }

        return smallIcons[day-1];
    }
	
    /**
     * Returns {textColor, backgroundColor}, with -100 meaning no colour. A style outside 0 to 6
     * falls back to the default. Before Honeycomb the fallback is index 1: black text on a
     * half-transparent black background (alpha 0x7F).
     */
    protected int[] getColorScheme() {
        AppSettings s =AppSettings.getInstance(this);
        final int[] widgetTextColors = {0xFFFFFFFF,0xFF000000,0xFFFF0000,0xFF00FF00,0xFF0000FF,0xFFDA70D6,0xFFFFFF00 };
        final int[] widgetBackgroundColors = {0x7FFFFFFF,0x7F000000,0x7FEE0000,0x7F7CFC00,0x7F0000EE,0x7FDA70D6,0x7FEEEE00 };
        int fontStyle = s.getFontStyle();
        if (widgetTextColors.length <= fontStyle) {
            fontStyle = -1;
        }        
        
        if (fontStyle < 0) {
            // out of range: default colors, black text before Honeycomb
            fontStyle = -1;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
              fontStyle = 1;
            }
        }   
        
        int textColor = -100;
        int backColor = -100;
        if(fontStyle!=-1){
            textColor =widgetTextColors[fontStyle];
            backColor = widgetBackgroundColors[fontStyle];
        }        
        
        return new int[] { textColor, backColor };
    }
    
	public void cancelNotification(int weeklyNotificationID) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(weeklyNotificationID);
		stopSelf();
	}
}
