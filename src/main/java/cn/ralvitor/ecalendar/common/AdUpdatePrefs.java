package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class AdUpdatePrefs {
	private String preferenceName = "MyPreferencesJustAdUpdate";
	SharedPreferences.Editor editor;
	SharedPreferences preferences;
	/**
	 * Shared by every caller once created. It holds only the application context.
	 */
	private static AdUpdatePrefs instance;
	
	public  AdUpdatePrefs(Context context){
		preferences = context.getSharedPreferences(preferenceName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB?Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	/**
	 * The first call fixes the instance, and contexts passed later are ignored. The context must
	 * not be null, since getApplicationContext is called on it.
	 */
	public static AdUpdatePrefs getInstance(Context context){
		if(instance == null){
			instance = new AdUpdatePrefs(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * 设置广告上次更新的日期
	 */
	public void setAdHasUpdateDate(String adHasUpdateDate) {
        editor.putString("AdHasUpdateDate", adHasUpdateDate);
        editor.commit();
    }

    /**
     * 获取广告上次更新的日期
     * @return 广告上次更新的时间
     */
    public String getAdHasUpdateDate() {
        // An empty string means no update date has been stored yet.
        return preferences.getString("AdHasUpdateDate", "");
    }
    
	/**
	 * 设置广告是否启动AlarmManager
	 */
	public void setAdHasStartAlarmManager(String status) {
		editor.putString("AdHasStartAlarmManager", status);
		editor.commit();
	}

	/**
	 * 判断广告是否启动AlarmManager
	 */
	public String getAdHasStartAlarmManager() {
		// The status is kept as text, and an empty string means it was never stored.
		return preferences.getString("AdHasStartAlarmManager", "");
	}
}
