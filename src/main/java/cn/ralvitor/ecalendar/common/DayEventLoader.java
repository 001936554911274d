/*
 * Builds the 24 solar-term events on demand from CnNongLiManager and schedules their reminders
 * through AlarmManager. Everything follows from the term index n: the id, the title from
 * solarTerm[n], the month and the date from getJieqi. load derives its alarm request codes from
 * the same id via AppUtils.getAlarmRequestCode, so cancelling and setting address the same
 * broadcast. Each build and each load reads the reminder switch from JieqiPrefs.
 */
package cn.ralvitor.ecalendar.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 内置的二十四节气事项及其提醒。节气的 id 为 JIEQI_ID_LIMIT - n（n 为 0 的小寒到 23 的冬至），都不大于
 * JIEQI_ID_LIMIT；提醒在节气当天 10:00，闹钟的 id 就是节气的 id。
 */
public class DayEventLoader {

	/** 节气 id 的上限：id 不大于它的是节气，大于它的负 id 是内置节日。 */
	public static final int JIEQI_ID_LIMIT = -1000;
	/** 预置事项（节气）id 的上限，同 JIEQI_ID_LIMIT。 */
	public static final int preloadIdLimit = JIEQI_ID_LIMIT;
	/** 节气提醒闹钟 id 的最大值，24 个节气占 maxNoticeId - 23 到 maxNoticeId。 */
	public static final int maxNoticeId = JIEQI_ID_LIMIT;

	/**
	 * Intent action of the reminder broadcasts; the term's id goes in the "id" extra.
	 */
	private static final String ACTION_SHOW_NOTICE = "cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_ShowNotice";
	private static final int NOTICE_HOUR = 10;

	/** 某年第 n 个节气的事项。 */
	private static ExtendedEvent buildJieqiEvent(Context context, int n, int year) {
		ExtendedEvent event = new ExtendedEvent();
		// n = 0 gives -1000 and n = 23 gives -1023.
		event.id = JIEQI_ID_LIMIT - n;
		event.title = CnNongLiManager.solarTerm[n];
		event.lineType = 2;
		event.subCatId = 998;
		event.isNormal = 1;
		event.cycle = 0;
		// Read when the event is built, so an event built earlier keeps its old value after the
		// preference changes.
		event.isRing = new JieqiPrefs(context).isJieQiRemind() ? 2 : 0;
		event.startYear = year;
		// There are two terms per month, so n / 2 + 1 gives the 1-based month: n = 5 falls in
		// month 3.
		event.startMonth = n / 2 + 1;
		event.startDate = new CnNongLiManager().getJieqi(year, n);
		event.startHour = NOTICE_HOUR;
		event.startMinute = 0;
		event.notifyYear = event.startYear;
		event.notifyMonth = event.startMonth;
		event.notifyDate = event.startDate;
		event.notifyHour = event.startHour;
		event.notifyMinute = event.startMinute;
		// The lunar fields just copy the solar date; no lunar conversion happens here.
		event.lunarYear = event.startYear;
		event.lunarMonth = event.startMonth;
		event.lunarDay = event.startDate;
		event.hour = event.startHour;
		event.minute = event.startMinute;
		event.data = "";
		return event;
	}

	/** 今年的二十四节气，从小寒起按日期排。 */
	public static ArrayList<CalendarEvent> getJieqiEvents(Context context) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
		for (int n = 0; n < 24; n++) {
			events.add(buildJieqiEvent(context, n, year));
		}
		return events;
	}

	/** 今年 id 对应的节气；id 不是节气时返回 null。 */
	public static CalendarEvent loadJieqiEvent(Context context, int id) {
		return loadEvent(context, id, Calendar.getInstance().get(Calendar.YEAR), 0, 0);
	}

	/** year 年 id 对应的节气（year 早于 1900 时取今年）；id 不是节气时返回 null。 */
	public static CalendarEvent loadEvent(Context context, int id, int year, int month, int day) {
		// This reverses the id formula: id -1005 gives n = 5, while id -999 gives n = -1 and id
		// -1024 gives n = 24, both of which return null.
		int n = JIEQI_ID_LIMIT - id;
		if (n < 0 || n >= 24) {
			return null;
		}
		return buildJieqiEvent(context, n, year < 1900 ? Calendar.getInstance().get(Calendar.YEAR) : year);
	}

	/** 某月从 day 日（含）起的第一个节气，这个月余下的日子里没有时返回 null。 */
	public static CalendarEvent findEvent(Context context, int year, int month, int day) {
		CnNongLiManager manager = new CnNongLiManager();
		// Month m holds terms 2(m-1) and 2(m-1)+1; for month 3, day 10, it checks n = 4 and then 5
		// and returns the first one dated on or after the 10th.
		for (int n = (month - 1) * 2; n < month * 2; n++) {
			if (manager.getJieqi(year, n) >= day) {
				return buildJieqiEvent(context, n, year);
			}
		}
		return null;
	}

	/**
	 * 重排节气提醒：先取消 24 个节气的闹钟，节气提醒开着时给每个节气在下一次（今年未过的用今年，
	 * 否则用明年）的当天 10:00 定闹钟。
	 */
	public static void load(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		boolean remind = new JieqiPrefs(context).isJieQiRemind();
		Calendar now = Calendar.getInstance();
		CnNongLiManager manager = new CnNongLiManager();
		for (int n = 0; n < 24; n++) {
			int id = JIEQI_ID_LIMIT - n;
			Intent intent = new Intent(ACTION_SHOW_NOTICE);
			intent.putExtra("id", id);
			PendingIntent operation = PendingIntent.getBroadcast(context, AppUtils.getAlarmRequestCode(context, id, 1),
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			// Any earlier alarm is cancelled first, even when reminders are off, which is how
			// turning the switch off clears them.
			am.cancel(operation);
			if (!remind) {
				continue;
			}
			int year = now.get(Calendar.YEAR);
			Calendar at = Calendar.getInstance();
			at.clear();
			// Calendar months are 0-based here, so n / 2 is used, while the events above use n / 2
			// + 1.
			at.set(year, n / 2, manager.getJieqi(year, n), NOTICE_HOUR, 0, 0);
			// A time at or before now moves the reminder to next year, using next year's term date
			// rather than this year's.
			if (!at.after(now)) {
				year++;
				at.clear();
				at.set(year, n / 2, manager.getJieqi(year, n), NOTICE_HOUR, 0, 0);
			}
			operation = PendingIntent.getBroadcast(context, AppUtils.getAlarmRequestCode(context, id, 1), intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			AppUtils.setAlarm(am, AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), operation);
		}
	}

	/** 时间或日期改过后重排节气提醒。 */
	public static void refresh(Context context) {
		load(context);
	}
}
