/*
 * A process-wide singleton over the private SharedPreferences file Update.db. It stores the last
 * check time, the pending update name, the force-check flag, and the downloaded APK's path, name
 * and code. Each setter commits at once through one shared Editor, so the value is written before
 * the setter returns.
 */
package cn.ralvitor.ecalendar.update;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePrefs {
	
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private Context context;
	private String prefsFileName = "Update.db";
	
	private static UpdatePrefs instance = null;
	
	private UpdatePrefs(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	public static UpdatePrefs getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so passing an Activity does not tie the
			// singleton to that activity's lifetime.
			instance = new UpdatePrefs(context.getApplicationContext());
		}
		return instance;
	}
	/**
	 * 储存上次更新时间
	 * @param time
	 * */
	public void setUpdateTime(long time) {
		editor.putLong("updateTime", time);
		editor.commit();
	}
	/**
	 * 获取上次更新时间
	 * @return time
	 * */
	public long getUpdateTime() {
		// The default is 0, so on a fresh install the current time minus 0 is far beyond three
		// hours and the first check runs.
		return prefs.getLong("updateTime", 0);
	}
	/**
	 * 储存更新代码
	 * @param key
	 * */
	public void setUpdateCode(String key) {
		editor.putString("IsNeedUpdateCode_new", key);
		editor.commit();
	}
	/**
	 * 获取更新代码
	 * @return key
	 * */
	public String getUpdateCode() {
		return prefs.getString("IsNeedUpdateCode_new", "");
	}
	/**
	 * 储存是否需要检查更新
	 * @param need
	 * */
	public void setNeedCheckUpdate(boolean need) {
		editor.putBoolean("IsNeedCheckUpdate_new", need);
		editor.commit();
	}
	/**
	 * 获取是否需要检查更新
	 * @return true 需要， false 不需要
	 * */
	public boolean isNeedCheckUpdate() {
		// It is false by default; UpdateCheckThread sets it true when it finds a forced update.
		return prefs.getBoolean("IsNeedCheckUpdate_new", false);
	}
	/**
	 * 设置下载apk地址
	 * @param path
	 * */
	public void setDownApkPath(String path) {
		editor.putString("DownApkPath", path);
		editor.commit();
	}
	
	/**
	 * 获取下载apk地址
	 * @return path
	 * */
	public String getDownApkPath() {
		return prefs.getString("DownApkPath", "");
	}
	
	/**
	 * 设置下载apk版本名
	 * @param code
	 * */
	public void setDownApkVersionName(String code) {
		editor.putString("DownApkVersionName", code);
		editor.commit();
	}
	
	/**
	 * 获取下载apk版本名
	 * @return 版本名
	 * */
	public String getDownApkVersionName() {
		return prefs.getString("DownApkVersionName", "");
	}
	
	/**
	 * 设置下载apk版本号
	 * @param code
	 * */
	public void setDownApkVersionCode(int code) {
		editor.putInt("DownApkVersionCode", code);
		editor.commit();
	}
	
	/**
	 * 获取下载apk版本号
	 * @return 版本号
	 * */
	public int getDownApkVersionCode() {
		// It is 0 when no download has been recorded, and isApkReady treats that as older than any
		// positive server code.
		return prefs.getInt("DownApkVersionCode", 0);
	}
}
