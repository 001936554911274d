package cn.ralvitor.ecalendar.tools.record;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the one event whose id is kept in AppSettings and works out its next occurrence relative
 * to now.
 */
public class CurrentRecordLoader {
	private boolean isLeap = false;

	int year = 0;
	int month = 0;
	int day = 0;

	int lYear = 0;
	int lMonth = 0;
	int lDay = 0;


	/**
	 * Date.getYear() counts from 1900 and getMonth() is zero-based, hence the offsets. Index 6 of
	 * the lunar result equal to 1 marks a leap month.
	 */
	private void updateToday() {
		Date date = new Date();
		year =  date.getYear()+1900;
		month =  date.getMonth()+1;
		day = date.getDate();
		//将公历年月日转换为农历年月日
		CnNongLiManager lmg = new CnNongLiManager();
		long[] nongliArray = lmg.calGongliToNongli(year, month, day);
		lYear = (int) nongliArray[0];
		lMonth = (int) nongliArray[1];
		lDay = (int) nongliArray[2];
		isLeap = (nongliArray[6] == 1 ? true : false);

	}

	public ExtendedEvent getCurrentRecord(final Context context) {
		updateToday();

		// A positive id reads a database row and a negative id builds a holiday event. Zero leaves
		// cal null, so null is returned.
		int currentId = AppSettings.getInstance(context).getPreviousVersion();

		ExtendedEvent cal = null;
		if(currentId > 0){
			Cursor c = null;
			c = CalendarDbManager.getInstance(context).queryActiveEventById(currentId);
			if (c != null && c.moveToFirst()) {
				cal = new ExtendedEvent();
				// These column indexes must match the column order of the cursor from
				// queryActiveEventById.
				cal.id = c.getInt(0);
				cal.serverId = c.getString(1);
				cal.flag = c.getInt(2);
				cal.syncState = c.getInt(3);
				cal.txTime = c.getLong(4);
				cal.lineType = c.getInt(5);
				cal.title = c.getString(6);
				cal.note = c.getString(7);
				cal.catId = c.getInt(8);
				cal.isRing = c.getInt(9);
				cal.ring = c.getString(10);
				cal.isNormal = c.getInt(11);
				cal.startYear = c.getInt(12);
				cal.startMonth = c.getInt(13);
				cal.startDate = c.getInt(14);
				cal.startHour = c.getInt(15);
				cal.startMinute = c.getInt(16);
				cal.notifyYear = c.getInt(17);
				cal.notifyMonth = c.getInt(18);
				cal.notifyDate = c.getInt(19);
				cal.notifyHour = c.getInt(20);
				cal.notifyMinute = c.getInt(21);
				cal.advance = c.getLong(22);
				cal.cycle = c.getInt(23);
				cal.cycleWeek = c.getInt(24);
				cal.data = c.getString(25);
				cal.otherData = c.getString(26);
				cal.timeMillis = c.getLong(27);
				cal.subCatId = c.getInt(28);

				// isNormal 0 takes the lunar branch in calculateRecordDate, and a lunar month has
				// at most 30 days.
				if(cal.isNormal == 0 && cal.startDate > 30){
					cal.startDate = 30;
				}

				// For subCatId 1003, a zero month or day is filled from today.
				if(cal.subCatId == 1003){
					if(cal.startMonth == 0){
						cal.startMonth = month;
					}
					if(cal.startDate == 0){
						cal.startDate = day;
					}
				}

				String title = cal.title ;
				// Titles over 12 characters are cut: subCatId 1003/1004 to 8 characters, others to
				// 12, plus "...". For example, a 15-character title becomes 8 or 12 characters
				// followed by "...".
				if (cal.title.length() > 12) {
					if(cal.subCatId == 1003 || cal.subCatId == 1004){
						title = title.substring(0, 8) + "...";
					}else {
						title = title.substring(0, 12) + "...";
					}
				}
				cal.title = title ;
			}
			// The cursor is closed whether or not a row was found.
			if (c != null) {
				c.close();
			}
		}else if(currentId < 0){
			cal = HolidayManager.buildHolidayEvent(context, currentId, year);
        }
        Date newTime = new Date();
		int hour = newTime.getHours();
		int minute = newTime.getMinutes();

		if (cal != null) {
			CnNongLiManager lmg = new CnNongLiManager();
			//查找下一项
			calculateRecordDate(cal, year, month, day, lYear, lMonth, lDay,
					isLeap, false);
			//若获取的事件时间在当前时间之前，则继续向后找
			if (cal.color == 0
					&& hasTimePassed(cal, hour, minute)) {

				// This point is reached only when the occurrence is today (color 0) and its time
				// is not after now. Recomputing with isAddAdvance true adds one to color.
				int today[] = AppUtils.getToday();
				long[] todayLunar = lmg.calGongliToNongli(today[0], today[1], today[2]);
				int todayLunarYear = (int) todayLunar[0];
				int todayLunarMonth = (int) todayLunar[1];
				int todayLunarDay = (int) todayLunar[2];
				boolean todayIsLeap = (todayLunar[6] == 1 ? true : false);
				calculateRecordDate(cal, today[0], today[1], today[2], todayLunarYear, todayLunarMonth,
						todayLunarDay, todayIsLeap, true);
			}
			long[] nextDate = null;
			// isNormal 1 already holds Gregorian values; otherwise the lunar fields are converted.
			if (cal.isNormal == 1) {
				nextDate = new long[] {cal.lunarYear, cal.lunarMonth, cal.lunarDay,  0 };
			} else {
				nextDate = lmg.nongliToGongli(cal.lunarYear, cal.lunarMonth,
						cal.lunarDay, cal.isAllDay);
			}
			int nextYear = (int) nextDate[0];
			int nextMonth = (int) nextDate[1];
			int nextDay = (int) nextDate[2];


			// The resolved year, month and day are stored in endHour, endMinute and repeatType.
			cal.endHour=nextYear;
			cal.endMinute=nextMonth;
			cal.repeatType=nextDay;
			// The event is kept only if it lies on a later day (color > 0) or is today with its
			// time still ahead.
			if (cal.color > 0
					|| (cal.color == 0 && !hasTimePassed(cal, hour,
							minute))) {

			} else {
				cal = null;
			}
		}
		return cal;
	}

	/**
	 * Writes the day offset into color, the date into lunarYear/lunarMonth/lunarDay and the time
	 * into hour/minute.
	 */
	private void calculateRecordDate(ExtendedEvent cal, int year, int month,
			int day, int lYear, int lMonth, int lDay, boolean isLeap,
			boolean isAddAdvance) {
		if (cal.isNormal == 1) {
			int[] result = EventFactory.computeOccurrence(true,year,month,day,false,cal.startYear,cal.startMonth,cal.startDate,cal.cycle,cal.cycleWeek);
			// Cycle 6 on the current day picks the next time from the "times" list in cal.data
			// instead of startHour/startMinute.
			if(cal.cycle == 6 && result[0] == 0){
				int[] remindDate = findNextReminderTime(cal);
				if(remindDate[0] == -1){
					//今天的提醒时间都已过，顺延到下一天
					int[] today = AppUtils.getToday();
					cal.color = 1;
					cal.lunarYear = today[0];
					cal.lunarMonth = today[1];
					cal.lunarDay = today[2];
					// Times are minutes after midnight: 510 gives hour 8, minute 30.
					cal.hour = remindDate[1] / 60;
					cal.minute = remindDate[1] % 60;
				}else {
					//当天
					cal.color = 0;
					cal.lunarYear = year;
					cal.lunarMonth = month;
					cal.lunarDay = day;
					cal.hour = remindDate[1] / 60;
					cal.minute = remindDate[1] % 60;
				}
			}else {
				cal.color = result[0];
				cal.lunarYear = result[1];
				cal.lunarMonth = result[2];
				cal.lunarDay = result[3];
				cal.hour = cal.startHour;
				cal.minute = cal.startMinute;
			}
		} else {
			int[] result = EventFactory.computeOccurrence(false,lYear,lMonth,lDay,isLeap,cal.startYear,cal.startMonth,cal.startDate,cal.cycle,cal.cycleWeek);
			cal.color = result[0];
			cal.lunarYear = result[1];
			cal.lunarMonth = result[2];
			cal.lunarDay = result[3];
			cal.hour = cal.startHour;
			cal.minute = cal.startMinute;
			// A zero year from computeOccurrence is replaced by the current lunar year.
			if(cal.lunarYear == 0){
				cal.lunarYear = lYear;
			}
		}
		// Only cycle 0 is marked isRemind. color always moves one day later here.
		if (isAddAdvance) {
			if (cal.cycle == 0) {
				cal.isRemind = true;
			} else {
				cal.isRemind = false;
			}
			// 出现明日提醒向后延一天
			++cal.color;
		}
	}

	/**
	 * @return 返回一个大小为2的int数组，第一个数如果为-1则表示提醒时间要延到第二天
	 */
	private int[] findNextReminderTime(ExtendedEvent cal) {
		// Returns {0, t} for the first entry of "times" strictly after the current minute, and
		// {-1, first entry} when none is left. It returns {0, 0} when the JSON cannot be read.
		// Entries are scanned in stored order.
		Date today = Calendar.getInstance().getTime();
		int curTime = today.getHours() * 60 + today.getMinutes();
		int[] remindDate = new int[2];
		remindDate[0] = 0;
		String[] times = null;
		try {
			JSONObject dataJson = new JSONObject(cal.data);
			times = dataJson.getString("times").split(",");
			for (String time : times) {
				int timeInt = Integer.parseInt(time);
				if(timeInt > curTime){
					remindDate[1] = timeInt;
					return remindDate;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(times != null){
			//找到明天
			remindDate[0] = -1;
			remindDate[1] = Integer.parseInt(times[0]);
		}
		return remindDate;
	}

	/**
	 * True when the event time is at or before the given time; the same minute counts as already
	 * passed.
	 */
	private boolean hasTimePassed(ExtendedEvent cal, int hour, int minute) {
		return cal.hour < hour
				|| (cal.hour == hour && cal.minute <= minute);
	}

}
