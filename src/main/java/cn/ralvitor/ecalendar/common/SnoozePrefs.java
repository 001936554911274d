package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SnoozePrefs {
	private Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private String prefName = "Suisent_snooze";

	public SnoozePrefs(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	/**
	 * 是否忽略静音模式
	 * @return
	 */
	public boolean isIgnoreSilent() {
		// The key spelling "isIgnoreSlient" must match the writer. Unset reads true, so silent
		// mode is ignored.
		return prefs.getBoolean("isIgnoreSlient", true);
	}
}
