/*
 * Keeps two on/off settings for system calendar events: the show flag lives in ECalendarPrefs, the
 * reminder flag in a separate private preferences file.
 */
package cn.ralvitor.ecalendar.tools.systemcalendar;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;

/**
 * 系统日历这一来源的两个开关：是否把系统日历的日程显示到本应用里，是否提醒这些日程。
 */
public class SystemCalendarSource {
	private static final String PREFS_NAME = "system_calendar";
	private static final String KEY_REMINDER = "reminder_enabled";

	private final ECalendarPrefs prefs;
	private final SharedPreferences sourcePrefs;

	public SystemCalendarSource(Context context) {
		prefs = ECalendarPrefs.getInstance(context);
		// Opened through the application context under the file name system_calendar.
		sourcePrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 是否显示系统日历的日程 */
	public boolean isSyncEnabled() {
		return prefs.isShowSystemCalendar();
	}

	public void setSyncEnabled(boolean enabled) {
		prefs.setShowSystemCalendar(enabled);
	}

	/** 是否提醒系统日历的日程，默认提醒 */
	public boolean isReminderEnabled() {
		return sourcePrefs.getBoolean(KEY_REMINDER, true);
	}

	public void setReminderEnabled(boolean enabled) {
		// commit writes synchronously, so the value is stored when this returns.
		sourcePrefs.edit().putBoolean(KEY_REMINDER, enabled).commit();
	}
}
