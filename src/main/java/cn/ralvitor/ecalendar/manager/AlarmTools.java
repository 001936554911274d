/*
 * Adds no behaviour to EventAlarmManager, and its private constructor allows no outside instances.
 */
package cn.ralvitor.ecalendar.manager;

import android.content.Context;

/**
 * 闹钟列表用的名字，功能全在 EventAlarmManager。
 */
public class AlarmTools extends EventAlarmManager {
	private AlarmTools(Context context) {
		super(context);
	}
}
