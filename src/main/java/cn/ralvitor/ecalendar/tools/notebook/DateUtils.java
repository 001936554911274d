package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar2.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class DateUtils {

	/**
	 * Resources are fetched once when the class loads, so ApplicationManager.appContext must
	 * already be set before any method here is first called.
	 */
	private static Resources resources = ApplicationManager.appContext.getResources();

	public static String formatDate(int year, int month, int day, boolean isGongli) {

		return formatDateFull(year, month, day, isGongli, true);
	}

	/**
	 * Gregorian dates are shown as digits; a year of 0 means "no year", so only month and day
	 * appear. zh picks the localized unit suffixes instead of "-" separators, e.g. month 3, day 7,
	 * year 0, zh false gives "03-07".
	 */
	public static String formatDateFull(int year, int month, int day, boolean isGongli, boolean zh) {
		if (isGongli) {
			if (year == 0) {
				if (zh) {
					return AppUtils.formatTwoDigits(month) + resources.getString(R.string.str_month)
							+ AppUtils.formatTwoDigits(day) + resources.getString(R.string.str_day);
				} else {
					return AppUtils.formatTwoDigits(month) + "-" + AppUtils.formatTwoDigits(day);
				}
			} else {
				if (zh) {
					return year + resources.getString(R.string.str_year) + AppUtils.formatTwoDigits(month)
							+ resources.getString(R.string.str_month) + AppUtils.formatTwoDigits(day)
							+ resources.getString(R.string.str_day);
				} else {
					return year + "-" + AppUtils.formatTwoDigits(month) + "-" + AppUtils.formatTwoDigits(day);
				}
			}
		} else if (month != 0 && day != 0) {
			if (year == 0) {
				return CnNongLiManager.lunarMonth[month - 1] + CnNongLiManager.lunarDate[day - 1];
			} else {
				return year + resources.getString(R.string.str_year) + CnNongLiManager.lunarMonth[month - 1]
						+ CnNongLiManager.lunarDate[day - 1];
			}
		}
		return "";
	}

	/**
	 * A lunar date is converted to Gregorian first. DAY_OF_WEEK is mapped onto R.array.zhouX with
	 * Sunday at index 0 and Saturday at index 6.
	 */
	public static String getWeekdayName(int year, int month, int day, boolean isGongli) {
		Calendar calendar = Calendar.getInstance();
		if (isGongli) {
			calendar.set(year, month - 1, day);
		} else {
			long[] times = new CnNongLiManager().nongliToGongli(year, month, day, false);
			calendar.set((int) times[0], (int) times[1] - 1, (int) times[2]);
		}
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		String week = "";
		String[] array = resources.getStringArray(R.array.zhouX);
		switch (weekDay) {
		case Calendar.SUNDAY:
			week = array[0];
			break;
		case Calendar.MONDAY:
			week = array[1];
			break;
		case Calendar.TUESDAY:
			week = array[2];
			break;
		case Calendar.WEDNESDAY:
			week = array[3];
			break;
		case Calendar.THURSDAY:
			week = array[4];
			break;
		case Calendar.FRIDAY:
			week = array[5];
			break;
		case Calendar.SATURDAY:
			week = array[6];
			break;
		}
		return week;
	}

	/**
	 * Sets one of seven characters, with index 0 leftmost, and parses them as binary: index 0
	 * gives "1000000" (64) and index 6 gives 1. An index outside 0..6 leaves all seven as zero.
	 */
	public static int weekdayMask(int index) {
		int[] booleans = new int[7];
		switch (index) {
		case 0:
			booleans[0] = 1;
			break;
		case 1:
			booleans[1] = 1;
			break;
		case 2:
			booleans[2] = 1;
			break;
		case 3:
			booleans[3] = 1;
			break;
		case 4:
			booleans[4] = 1;
			break;
		case 5:
			booleans[5] = 1;
			break;
		case 6:
			booleans[6] = 1;
			break;
		}
		StringBuilder binary = new StringBuilder();
		for (int i = 0; i < booleans.length; i++) {
			if (booleans[i] == 1) {
				binary.append("1");
			} else {
				binary.append("0");
			}
		}
		return AppUtils.parseBinary(binary.toString());
	}

	/**
	 * Returns {repeat, cycleDuration}. Index 6 and unknown indexes give {0, 0}. Index 5 passes
	 * cycle through unchanged. For index 2 with month 1 and a nonzero cycle, repeat stays 4.
	 * Example: index 4, cycle 2 gives {5, 3}.
	 */
	public static int[] toRepeatParams(int index, int cycle, int month) {
		int repeat = 4;
		int cycleDuration = cycle;
		if (index == 0) {
			cycleDuration = 0;
			repeat = 0;
		} else if (index == 1) {
			cycleDuration = 0;
			repeat = 1;
		} else if (index == 2) {
			if (month == 1) {
				if (cycle == 0) {
					cycleDuration = 0;
					repeat = 2;
				} else {
					cycleDuration = cycle + 1;
				}
			} else {
				cycleDuration = 0;
				repeat = 2;
			}
		} else if (index == 3) {
			cycleDuration = weekdayMask(cycle);
			repeat = 3;
		} else if (index == 4) {
			cycleDuration = cycle + 1;
			repeat = 5;
		} else if (index == 5) {
			repeat = 3;
		} else if (index == 7) {
			cycleDuration = cycle + 1;
			repeat = 7;
		} else {
			cycleDuration = 0;
			repeat = 0;
		}
		return new int[] { repeat, cycleDuration };
	}

	/**
	 * Returns {repeat, cycle} with the cycle clamped at 0. Cycle 3 keeps repeat as is, while every
	 * other case subtracts one. Example: cycle 4, repeat 3 gives {2, 2}.
	 */
	public static int[] decrementRepeat(int cycle, int repeat) {
		int nCycle = 0;
		int nRepeat = 0;
		if (cycle == 4) {
			nCycle = repeat - 1;
			nRepeat = 2;
		} else if (cycle == 3) {
			nCycle = repeat;
			nRepeat = 5;
		} else if (cycle == 5) {
			nCycle = repeat - 1;
			nRepeat = 4;
		} else {
			nCycle = repeat - 1;
			nRepeat = cycle;
		}
		return new int[] { nRepeat, nCycle < 0 ? 0 : nCycle };
	}

	/**
	 * Reads column 4 of the first row and returns "" when there is no row or no cursor. The cursor
	 * is closed in both cases.
	 */
	public static String getNoticeContent(Context context, int groupId) {
		String content = "";
		CalendarDbManager dbManager = CalendarDbManager.getInstance(context);
		Cursor cursor = dbManager.queryNoteBookGroupById(groupId);
		if (cursor != null && cursor.moveToFirst()) {
			content = cursor.getString(4);
		}
		if (cursor != null)
			cursor.close();
		return content;
	}

	/**
	 * Drops the query, URL-decodes the rest and keeps the text after the last "/". If decoding
	 * fails, the undecoded path is used. Example: "a/b%20c.mp3?x=1" gives "b c.mp3".
	 */
	public static String getFileName(String url) {
		String fileName = url;
		if (url.contains("?")) {
			fileName = url.substring(0, url.indexOf("?"));
		}
		try {
			fileName = URLDecoder.decode(fileName, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		int idx = fileName.lastIndexOf("/");
		return fileName.substring(idx + 1);

	}

	/**
	 * advance is in seconds. The presets are 1, 2, 3 and 7 days, and any negative value maps to
	 * the first entry.
	 */
	public static String getAllDayNoticeName(long advance) {
		String[] advances = resources.getStringArray(R.array.notice_name_arr_allday);
		if (advance < 0) {
			return advances[0];
		} else if (advance == 0) {
			return advances[1];
		} else if (advance == 86400) {
			return advances[2];
		} else if (advance == 172800) {
			return advances[3];
		} else if (advance == 259200) {
			return advances[4];
		} else if (advance == 604800) {
			return advances[5];
		} else {
			return formatAdvanceTime(advance);
		}
	}

	/**
	 * Negative advances append the first name and stop the scan. Only as many entries as nameArr
	 * holds are examined. Values outside the presets are skipped here, not formatted. An exception
	 * returns whatever names were built so far.
	 */
	public static String getNoticeNames(long[] advances) {
		String names = "";
		try {
			String[] nameArr = resources.getStringArray(R.array.notice_name_arr);
			int len = advances.length;
			if (len > nameArr.length) {
				len = nameArr.length;
			}
			for (int i = 0; i < len; i++) {
				if (advances[i] < 0) {
					names += nameArr[0] + ",";
					break;
				} else if (advances[i] == 0) {
					names += nameArr[1] + ",";
				} else if (advances[i] == 300) {
					names += nameArr[2] + ",";
				} else if (advances[i] == 900) {
					names += nameArr[3] + ",";
				} else if (advances[i] == 1800) {
					names += nameArr[4] + ",";
				} else if (advances[i] == 3600) {
					names += nameArr[5] + ",";
				} else if (advances[i] == 86400) {
					names += nameArr[6] + ",";
				} else if (advances[i] == 172800) {
					names += nameArr[7] + ",";
				} else if (advances[i] == 259200) {
					names += nameArr[8] + ",";
				}
			}
			// No recognised entry falls back to the name at index 1.
			if (TextUtils.isEmpty(names)) {
				return nameArr[1];
			}
			names = names.substring(0, names.length() - 1);
		} catch (Exception e) {
		}
		return names;
	}

	public static String getNoticeName(long advance) {
		String[] advances = resources.getStringArray(R.array.notice_name_arr);
		if (advance < 0) {
			return advances[0];
		} else if (advance == 0) {
			return advances[1];
		} else if (advance == 300) {
			return advances[2];
		} else if (advance == 900) {
			return advances[3];
		} else if (advance == 1800) {
			return advances[4];
		} else if (advance == 3600) {
			return advances[5];
		} else if (advance == 86400) {
			return advances[6];
		} else if (advance == 172800) {
			return advances[7];
		} else if (advance == 259200) {
			return advances[8];
		} else {
			return formatAdvanceTime(advance);
		}
	}

	/**
	 * Day and hour branches show only whole units of the next size down: 90000 gives 1 day 1 hour,
	 * 5400 gives 1 hour 30 minutes, and 90 gives 1 minute. A value of 0 or less gives the
	 * no-reminder text.
	 */
	public static String formatAdvanceTime(long advance) {
		return advance >= 86400 ? ("提前" + advance / (60 * 60 * 24) + "天" + (advance % (60 * 60 * 24) == 0 ? "" : advance
				% (60 * 60 * 24) / (60 * 60) + "小时")) : ((advance >= 3600 && advance < 86400) ? "提前"
				+ advance / 3600 + "小时" + (advance % (60 * 60) == 0 ? "" : advance % (60 * 60) / 60 + "分钟") : advance > 0 ? "提前" + advance / 60
						+ "分钟" : "不提醒");
	}

	/**
	 * All-day records and records without an inner bean use the single advance; other records use
	 * the advances list.
	 */
	public static String getNoticeText(CalendarRecordBean recordBean) {
		if (recordBean.recordBean != null) {
			if (recordBean.recordBean.is_allday == 1) {
				return getAllDayNoticeName(recordBean.advance);
			} else {
				return getNoticeNames(recordBean.recordBean.advances);
			}
		} else {
			return getNoticeName(recordBean.advance);
		}
	}

	/**
	 * Slot order is negative, 0, then 1, 2, 3 and 7 days, matching notice_name_arr_allday. Any
	 * other value leaves all six slots false.
	 */
	public static boolean[] noticeToFlags(long advance) {
		// 用于显示哪个选择框为选中状态
		boolean[] flags = { false, false, false, false, false, false };
		if (advance < 0) {
			flags = new boolean[] { true, false, false, false, false, false };
		} else if (advance == 0) {
			flags = new boolean[] { false, true, false, false, false, false };
		} else if (advance == 86400) {
			flags = new boolean[] { false, false, true, false, false, false };
		} else if (advance == 172800) {
			flags = new boolean[] { false, false, false, true, false, false };
		} else if (advance == 259200) {
			flags = new boolean[] { false, false, false, false, true, false };
		} else if (advance == 604800) {
			flags = new boolean[] { false, false, false, false, false, true };
		}
		return flags;
	}

	/**
	 * The nine slots share their order with notice_name_arr and flagsToNotices. An empty array
	 * checks slot 0 when type is 0 and slot 1 otherwise. A negative entry sets slot 0 and ends the
	 * scan.
	 */
	public static boolean[] noticesToFlags(long[] advances, int type) {
		// 用于显示哪个选择框为选中状态
		boolean[] flags;
		if (type == 0) {
			flags = new boolean[] { advances.length <= 0, false, false, false, false, false, false, false, false };
		} else {
			flags = new boolean[] { false, advances.length <= 0, false, false, false, false, false, false, false };
		}
		for (int i = 0; i < advances.length; i++) {
			if (advances[i] < 0) {
				flags[0] = true;
				break;
			} else if (advances[i] == 0) {
				flags[1] = true;
			} else if (advances[i] == 300) {
				flags[2] = true;
			} else if (advances[i] == 900) {
				flags[3] = true;
			} else if (advances[i] == 1800) {
				flags[4] = true;
			} else if (advances[i] == 3600) {
				flags[5] = true;
			} else if (advances[i] == 86400) {
				flags[6] = true;
			} else if (advances[i] == 172800) {
				flags[7] = true;
			} else if (advances[i] == 259200) {
				flags[8] = true;
			}
		}
		return flags;
	}

	/**
	 * date is in milliseconds; a value of 0 or less omits the date prefix. Type 1 formats the date
	 * as Gregorian; any other type converts it to lunar first. The repeat text of the cycle is always
	 * appended.
	 */
	public static String formatBeforeDate(int day, int month, long date, int type) {
		Calendar c = Calendar.getInstance();
		String name = "";
		if (date > 0) {
			c.setTimeInMillis(date);
			if (!(type == 1)) {
				CnNongLiManager lManager = new CnNongLiManager();
				long[] ln = lManager.calGongliToNongli(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
						c.get(Calendar.DAY_OF_MONTH));

				name = formatDate((int) ln[0], (int) ln[1], (int) ln[2], false) + "前";

			} else {
				name = formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), true)
						+ "前";

			}
		}

		name += AppUtils.getCycleText(day, month);

		return name;
	}

	/**
	 * Parts are "KEY=VALUE" separated by ";", and each value is taken at a fixed offset after its
	 * key. Only FREQ and BYDAY change the bean. A non-numeric COUNT or INTERVAL throws
	 * NumberFormatException. An unknown FREQ leaves the bean untouched.
	 */
	public static void parseRepeatRule(String rule, CalendarRecordBean bean) {
		if (TextUtils.isEmpty(rule)) {
			return;
		}
		String[] rules = rule.split(";");
		String freq = "";
		String byDay = "";
		for (String strRule : rules) {
			if (strRule.contains("FREQ")) {
				freq = strRule.substring(5);
			} else if (strRule.contains("COUNT")) {
				int count = Integer.parseInt(strRule.substring(6));
			} else if (strRule.contains("UNTIL")) {
				strRule.substring(6);
			} else if (strRule.contains("INTERVAL")) {
				int interval = Integer.parseInt(strRule.substring(9));
			} else if (strRule.contains("BYDAY")) {
				byDay = strRule.substring(6);
			}
		}
		if ("DAILY".equals(freq)) {
			bean.cycle = 3;
			// In the weekday mask Monday is 64 and Sunday is 1, so 124 covers MO through FR, 84
			// covers MO, WE and FR, and 40 covers TU and TH.
			bean.cycleWeek = 127;// 1111111
		} else if ("MONTHLY".equals(freq)) {
			bean.cycle = 2;
		} else if ("WEEKLY".equals(freq)) {
			bean.cycle = 3;
			if (!"".equals(byDay)) {// MO,TU,WE,TH,FR
				if ("MO,TU,WE,TH,FR".equals(byDay)) {
					bean.cycleWeek = 124;
				} else if ("MO,WE,FR".equals(byDay)) {
					bean.cycleWeek = 84;
				} else if ("TU,TH".equals(byDay)) {
					bean.cycleWeek = 40;
				} else if ("SU,MO,TU,WE,TH,FR,SA".equals(byDay)) {
					bean.cycleWeek = 127;
				} else {
					bean.cycleWeek = weekdaysToBits(byDay);
				}
			} else {
				// Results 0 to 6 map to 64 down to 1, leftmost bit first. Any other result leaves
				// cycleWeek unchanged.
				switch (AppUtils.getDayOfWeek(bean.startYear, bean.startMonth, bean.startDate) - 1) {
				case 0:
					bean.cycleWeek = 64;
					break;
				case 1:
					bean.cycleWeek = 32;
					break;
				case 2:
					bean.cycleWeek = 16;
					break;
				case 3:
					bean.cycleWeek = 8;
					break;
				case 4:
					bean.cycleWeek = 4;
					break;
				case 5:
					bean.cycleWeek = 2;
					break;
				case 6:
					bean.cycleWeek = 1;
					break;
				}
			}
		} else if ("YEARLY".equals(freq)) {
			bean.cycle = 1;
		}
	}

	/**
	 * Tokens are placed into Monday-to-Sunday slots, so duplicates collapse and unknown tokens are
	 * dropped. Here 2 << bitIndex starts at 64 for Monday and falls to 2 for Saturday, and Sunday
	 * at index -1 adds 1.
	 */
	private static int weekdaysToBits(String byDay) {
		int bitIndex = 5;
		int weekBit = 0;
		String[] days = byDay.split(",");
		String[] weeks = new String[7];

		for (String day : days) {
			if ("MO".equals(day)) {
				weeks[0] = "MO";
			} else if ("TU".equals(day)) {
				weeks[1] = "TU";
			} else if ("WE".equals(day)) {
				weeks[2] = "WE";
			} else if ("TH".equals(day)) {
				weeks[3] = "TH";
			} else if ("FR".equals(day)) {
				weeks[4] = "FR";
			} else if ("SA".equals(day)) {
				weeks[5] = "SA";
			} else if ("SU".equals(day)) {
				weeks[6] = "SU";
			}
		}

		for (int i = 0; i < weeks.length; i++) {
			if (weeks[i] != null && !"".equals(weeks)) {
				if (bitIndex >= 0) {
					weekBit += (2 << bitIndex);
				} else {
					weekBit += 1;
				}
			}
			bitIndex--;
		}
		return weekBit;
	}

	/**
	 * Slot 0, meaning no reminder, wins and yields an empty array whatever else is checked.
	 * Otherwise each checked slot adds its preset in seconds, in slot order. More than nine slots
	 * would overrun the preset array.
	 */
	public static long[] flagsToNotices(boolean[] checkStatus) {
		long[] notices;
		if (checkStatus[0]) {
			notices = new long[0];
		} else {
			long[] advances = { -1, 0, 5 * 60, 15 * 60, 30 * 60, 60 * 60, 24 * 3600, 2 * 24 * 3600, 3 * 24 * 3600 };
			int len = 0;
			for (int i = 0; i < checkStatus.length; i++) {
				if (checkStatus[i]) {
					len++;
				}
			}
			notices = new long[len];
			int index = 0;
			for (int i = 0; i < checkStatus.length; i++) {
				if (checkStatus[i]) {
					notices[index] = advances[i];
					index++;
				}
			}
		}
		return notices;
	}

	/**
	 * Returns {title, content, address}. The place name is preferred over its address. Media
	 * marked "D" are skipped, and a missing type counts as a picture. A JSON error keeps the
	 * counts made so far.
	 */
	public static String[] resolveNoteTitle(Context context, CalendarEvent calendarEvent, ArrayList<String> images) {
		String title = "";
		String content = "";
		String address = "";
		int pics = 0;
		int records = 0;

		if (!TextUtils.isEmpty(calendarEvent.data)) {
			try {
				JSONObject json = new JSONObject(calendarEvent.data);
				JSONObject objAddress = json.optJSONObject("place");
				if (objAddress != null) {
					address = objAddress.optString("name", "");
					if (TextUtils.isEmpty(address)) {
						address = objAddress.optString("address", "");
					}
				}

				JSONArray medias = json.optJSONArray("medias");
				int medCount = medias != null ? medias.length() : 0;
				for (int j = 0; j < medCount; j++) {
					JSONObject obj = medias.optJSONObject(j);
					// 已删除的媒体不计数
					if (obj != null && !TextUtils.equals(obj.optString("action"), "D")) {
						int type = obj.optInt("type", 1);
						switch (type) {
						case 1:
							if (images != null)
								images.add(obj.optString("path", ""));
							pics++;
							break;
						case 2:
							records++;
							break;
						default:
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		title = calendarEvent.title;
		content = calendarEvent.note;
		// Without a title, the note becomes the title, with newlines turned into spaces, and
		// content is cleared.
		if (TextUtils.isEmpty(title)) {
			title = calendarEvent.note.replace("\n", " ");
			content = "";
		}
		if (TextUtils.isEmpty(title)) {
			// Line types 1 and 8 are named by their media: voice only, pictures only, or
			// neither/both. Other line types use their sub-category name.
			if (calendarEvent.lineType == 1 || calendarEvent.lineType == 8) {
				if (records > 0 && pics <= 0) {
					title = context.getString(R.string.voiceNote);
				} else if (records <= 0 && pics > 0) {
					title = context.getString(R.string.picNote);
				} else {
					title = context.getString(R.string.notitleNote);
				}
			} else {
				title = AppUtils.getSubCatName(context, calendarEvent.subCatId);
			}
		}

		return new String[] { title, content, address };
	}

	/**
	 * Returns 0 when data is empty or is not valid JSON.
	 */
	public static int countPeoples(CalendarEvent mCurrentNote) {
		int personsCount = 0;
		if (!TextUtils.isEmpty(mCurrentNote.data)) {
			try {
				JSONObject json = new JSONObject(mCurrentNote.data);
				JSONArray peoples = json.optJSONArray("peoples");
				if (peoples != null && peoples.length() > 0) {
					personsCount = peoples.length();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return personsCount;
	}

	/**
	 * Unlike resolveNoteTitle, voices marked "D" are still counted here.
	 */
	public static int countVoices(CalendarEvent mCurrentNote) {
		int voiceCount = 0;
		if (!TextUtils.isEmpty(mCurrentNote.data)) {
			try {
				JSONObject json = new JSONObject(mCurrentNote.data);
				JSONArray medias = json.optJSONArray("medias");
				int len = medias != null ? medias.length() : 0;
				for (int j = 0; j < len; j++) {
					JSONObject obj = medias.optJSONObject(j);
					if (obj != null) {
						int type = obj.optInt("type", 1);
						if (type == 2) {
							voiceCount++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return voiceCount;
	}

	/**
	 * Returns 0 when the query gives no cursor.
	 */
	public static int countNotes(Context context) {
		int count = 0;
		CalendarDbManager dbManager = CalendarDbManager.getInstance(context);
		Cursor cursor = dbManager.queryNoteBookGroups();
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
}
