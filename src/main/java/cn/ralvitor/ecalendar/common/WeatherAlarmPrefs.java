package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/*******************************************************************************
 * <br>功能简述: 天气预警相关的preferences
 *******************************************************************************/
public class WeatherAlarmPrefs {
	private String preferenceName = "MyPreferencesJustForWeatherAlarm";
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	public  WeatherAlarmPrefs(Context context){
		preferences = context.getSharedPreferences(preferenceName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB?Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	/**
	 * Returns a new instance on every call. The context must not be null, because
	 * getApplicationContext is called on it directly.
	 */
	public static WeatherAlarmPrefs getInstance(Context context){
		
		return new WeatherAlarmPrefs(context.getApplicationContext());
	}
	
	/***
	 *  根据城市记录最后一次预警的id
	 *  @param key 城市的Key值
	 */
	public void setLastNotificationAlarm(String key, String id) {
		// Each city gets its own key, e.g. key "101" stores under "LastNotificationAlarm_101", so
		// ids for different cities do not overwrite each other.
		editor.putString("LastNotificationAlarm_"+key, id);
		editor.commit();
	}

	/**
	 *  根据城市获取最后一次预警的id
	 *  @param key 城市的Key值
	 */
	public String getLastNotificationAlarm(String key) {
		// An empty string when this city has no recorded alarm id.
		return preferences.getString("LastNotificationAlarm_"+key, "");
	}
	
	/**
	 * 根据城市记录最后一次实况的id
	 * @param key 城市的Key值
	 */
	public void setLastNotificationWeather(String key, String id) {
		// Uses the same per-city scheme with its own prefix, so alarm and live-weather ids for one
		// city are kept apart.
		editor.putString("LastNotificationWeather_"+key, id);
		editor.commit();
	}

	/**
	 * 根据城市获取实况的id
	 * @param key 城市的Key值
	 */
	public String getLastNotificationWeather(String key) {
		return preferences.getString("LastNotificationWeather_"+key, "");
	}
	
	/**
	 * 设置天气预警上次提醒的日期
	 */
	public void setYearMonthDate(String date) {
		editor.putString("YearMonthDate", date);
        editor.commit();
    }

    /**
     * 获取天气预警上次提醒的日期
     */
    public String getYearMonthDate() {
        return preferences.getString("YearMonthDate", "");
    }
   
   /**
    * 清除数据
    */
    public void clearPreferences(){
        // Removes every key in this file: all per-city alarm and weather ids and the stored date.
        editor.clear();
        editor.commit();
    }
}
