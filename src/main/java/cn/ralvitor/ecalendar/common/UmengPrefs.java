package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class UmengPrefs {
	private Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private String prefName = "Umeng";

	/**
	 * The annotation silences the deprecation of MODE_MULTI_PROCESS, and the flag is only passed
	 * from API 11.
	 */
	@SuppressWarnings("deprecation")
	public UmengPrefs(Context context) {
		this.context = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		} else {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}
		editor = prefs.edit();
	}
	
	public void setLastRegisterPushTime(long time) {
		editor.putLong("LastRegisterPushTimeMills", time);
		editor.commit();
	}
	
	public long getLastRegisterPushTime() {
		// 0 means no registration time has been recorded.
		return prefs.getLong("LastRegisterPushTimeMills", 0);
	}
	
	/**
	 * App推送注册是否已携带App信息的标记
	 * @param isFinish
	 */
	public void setUmengPushRegisterWithAppInfo(boolean isFinish) {
		editor.putBoolean("IsUmengPushRegisterWithAppInfo", isFinish);
		editor.commit();
	}
	
	public boolean isUmengPushRegisterWithAppInfo() {
		// False until a registration carrying app info has been marked done.
		return prefs.getBoolean("IsUmengPushRegisterWithAppInfo", false);
	}
	
	public String getUmengPushDeviceToken(){
		// Empty when no device token is stored, and nothing in this class writes it.
		return prefs.getString("UmengPushDevicetoken", "");
	}
}
