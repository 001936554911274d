package cn.ralvitor.ecalendar.bean;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every instance reads the weekday names from ApplicationManager.appContext when it is
 * constructed, so that context must be set before any event is created.
 */
public class CalendarEvent implements Cloneable {
	
	/**
	 * 事项 ID
	 */
	public int id = -1;
	
	/**
	 * 服务器端 ID
	 */
	public String serverId = "";
	
	/**
	 * 同步标志(本地)
	 */
	public int flag = 5;
	
	/**
	 * 同步标志(服务器)
	 */
	public int syncState = 0;
	
	/**
	 * 同步时间
	 */
	public long txTime = 0;
	
	/**
	 * 事项类型
	 */
	public int lineType = 1;
	
	/**
	 * 事项标题
	 */
	public String title = "";
	
	public String extraName = "";
	
	/**
	 * 事项备注
	 */
	public String note = "";
	
	public String extraLabel = "";
	
	/**
	 * 事项分类 ID
	 */
	public int catId = -1;
	
	/**
	 * 是否响铃
	 */
	public int isRing = 2;
	
	/**
	 * 铃声
	 */
	public String ring = "";
	
	/**
	 * 公历--1，其他为农历
	 */
	public int isNormal = 1;
	
	/**
	 * 开始时间：年
	 */
	public int startYear;
	
	/**
	 * 开始时间：月
	 */
	public int startMonth;
	
	/**
	 * 开始时间：日
	 */
	public int startDate;
	
	/**
	 * 开始时间：小时
	 */
	public int startHour;
	
	/**
	 * 开始时间：分钟
	 */
	public int startMinute;
	
	/**
	 * 提醒时间：年
	 */
	public int notifyYear;
	
	/**
	 * 提醒时间：月
	 */
	public int notifyMonth;
	
	/**
	 * 提醒时间：日
	 */
	public int notifyDate;
	
	/**
	 * 提醒时间：小时
	 */
	public int notifyHour;
	
	/**
	 * 提醒时间：分钟
	 */
	public int notifyMinute;
	
	/**
	 * 提前时间（秒）
	 */
	public long advance = 0;
	
	/**
	 * 循环类型，3 为周循环
	 */
	public int cycle = 0;
	
	/**
	 * 周循环标志
	 */
	public int cycleWeek = 0;
	
	public String data = "";
	
	public String otherData = "";
	
	public long timeMillis = 0;
	
	public String extraData = "";
	
	public boolean extraEnabled = false;
	
	public boolean extraFlagA = false;
	
	public boolean extraFlagB = false;
	
	public String extraString1 = "";
	
	public String extraString2 = "";
	
	public String extraText1;
	
	public int extraNum1;
	
	public int extraNum2;
	
	public int extraNum3;
	
	public String extraString3;
	
	public String extraString4;
	
	public int extraLevel = 1;
	
	public int extraOffset = -1;
	
	public boolean extraToggle1 = false;
	
	public boolean extraToggle2 = false;
	
	public boolean extraToggle3 = false;
	
	public boolean extraToggle4 = false;
	
	public int subCatId = 0;
	
	/**
	 * fromJson sets this to 0 when the key is absent.
	 */
	public int formatVersionCode = 38;
	
	public long extraTime = 0;
	
	public boolean extraEnabled2 = true;
	
	public boolean extraEnabled3 = true;
	
	public int extraCount = 0;
	
	public String extraText2 = "";
	
	public boolean extraFlagC = false;
	
	public int extraMode = 1;
	
	public boolean extraFlagD = false;
	
	public boolean extraFlagE = false;
	
	public String extraText3 = "";
	
	public String extraText4 = "";
	
	public int extraIndex = 0;
	
	/**
	 * A clone shares this array rather than copying it.
	 */
	public int[] extraItems = null;
	
	public int[] extraValues = null;
	
	/**
	 * 以当前时间后 5 分钟为开始时间，按提前秒数计算提醒时间
	 */
	public void setAdvance(long advance, int cycle) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, 5);
		startYear = cal.get(Calendar.YEAR);
		// Calendar months are 0-based and these fields are 1-based, hence +1 here and -1 when
		// setting.
		startMonth = cal.get(Calendar.MONTH) + 1;
		startDate = cal.get(Calendar.DAY_OF_MONTH);
		startHour = cal.get(Calendar.HOUR_OF_DAY);
		startMinute = cal.get(Calendar.MINUTE);
		
		// The five-argument set keeps the current seconds and milliseconds, so timeMillis is not
		// rounded to the minute.
		cal.set(startYear, startMonth - 1, startDate, startHour, startMinute);
		timeMillis = cal.getTimeInMillis();
		// advance is in seconds and is subtracted. For example, a start of 10:05 with advance 900
		// gives a notification at 09:50.
		cal.add(Calendar.SECOND, (int) -advance);
		notifyYear = cal.get(Calendar.YEAR);
		notifyMonth = cal.get(Calendar.MONTH) + 1;
		notifyDate = cal.get(Calendar.DAY_OF_MONTH);
		notifyHour = cal.get(Calendar.HOUR_OF_DAY);
		notifyMinute = cal.get(Calendar.MINUTE);
		// Resets isRing, flag and syncState to their field defaults.
		isRing = 2;
		this.advance = advance;
		this.cycle = cycle;
		flag = 5;
		syncState = 0;
	}
	
	// 星期名称
	private String[] weekNames = ApplicationManager.appContext.getResources().getStringArray(R.array.zhouX);

	public void setRing(String ringNum) {
	}

	// 获取设置时间
	public String getTimeText() {
		return AppUtils.formatTime(startHour, startMinute);
	}

	// 获取命中星期数
	public String getCycleWeekText() {
		String weekNumStr = "";
		// Only cycle 3 produces text; any other cycle returns "".
		if (cycle == 3) {
			weekNumStr = Integer.toBinaryString(cycleWeek);
			weekNumStr = AppUtils.formatWeekDays(AppUtils.parseWeekDays(weekNumStr));
			// A single character gets the str_week prefix.
			if (weekNumStr.length() == 1)
				weekNumStr = ApplicationManager.appContext.getResources().getString(R.string.str_week) + weekNumStr;
		}
		return weekNumStr;
	}

	// 农历换成公历形式或信息
	public String getDateText() {
		String dateText = "";
		// For example, 2024-03-05: month and day are zero-padded to two digits.
		if (isNormal == 1)
			dateText = startYear + "-" + AppUtils.formatTwoDigits(startMonth) + "-" + AppUtils.formatTwoDigits(startDate);
		else {
			CnNongLiManager cnm = new CnNongLiManager();
			long[] d = cnm.nongliToGongli(startYear, startMonth, startDate, false);
			dateText = (int) d[0] + "-" + AppUtils.formatTwoDigits((int) d[1]) + "-" + AppUtils.formatTwoDigits((int) d[2]);
		}
		return dateText;
	}

	// 公农历时间转农历类
	public String getLunarText() {
		String lunarText = "";
		if (isNormal == 1) {
			CnNongLiManager cnm = new CnNongLiManager();
			// d[1] and d[2] are used as 1-based indexes into the month and day name arrays; d[6]
			// equal to 1 adds the R.string.run prefix.
			long[] d = cnm.calGongliToNongli(startYear, startMonth, startDate);
			// 是否是闰月
			if (d[6] == 1)
				lunarText = ApplicationManager.appContext.getResources().getString(R.string.run)
						+ CnNongLiManager.lunarMonth[(int) d[1] - 1] + CnNongLiManager.lunarDate[(int) d[2] - 1];
			else
				lunarText = CnNongLiManager.lunarMonth[(int) d[1] - 1] + CnNongLiManager.lunarDate[(int) d[2] - 1];
		} else {
			CnNongLiManager cnm = new CnNongLiManager();
			// The lunar start date is converted to Gregorian and back to get the month and day
			// indexes.
			long[] dGL = cnm.nongliToGongli(startYear, startMonth, startDate, false);
			long[] d = cnm.calGongliToNongli((int) dGL[0], (int) dGL[1], (int) dGL[2]);
			lunarText = CnNongLiManager.lunarMonth[(int) d[1] - 1] + CnNongLiManager.lunarDate[(int) d[2] - 1];
		}
		return lunarText;
	}

	// 获取周几
	public String getWeekdayName(int yearA, int monthOfYearA, int dayA) {
		String dayW = "";
		Calendar date = Calendar.getInstance();
		// A year of 0 yields an empty string.
		if (yearA != 0) {
			if (isNormal == 1) {
				date.set(yearA, monthOfYearA - 1, dayA, startHour, startMinute);
			} else {
				// For lunar events the passed date is not used; the start date is converted to
				// Gregorian instead.
				CnNongLiManager cnm = new CnNongLiManager();
				long[] dGL = cnm.nongliToGongli(startYear, startMonth, startDate, false);
				date.set((int) dGL[0], (int) dGL[1] - 1, (int) dGL[2], startHour, startMinute);
			}
			int day = date.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekNames must start with
			// Sunday.
			if (day == Calendar.SUNDAY)
				dayW = weekNames[0];
			else if (day == Calendar.MONDAY)
				dayW = weekNames[1];
			else if (day == Calendar.TUESDAY)
				dayW = weekNames[2];
			else if (day == Calendar.WEDNESDAY)
				dayW = weekNames[3];
			else if (day == Calendar.THURSDAY)
				dayW = weekNames[4];
			else if (day == Calendar.FRIDAY)
				dayW = weekNames[5];
			else if (day == Calendar.SATURDAY)
				dayW = weekNames[6];
		}
		return dayW;
	}

	public String toSevenBitBinary(int num) {
		StringBuffer tStrBuf = new StringBuffer("0000000");
		tStrBuf.append(Integer.toBinaryString(num));
		// Pads with seven zeros, then keeps the last seven characters. 5 gives "0000101"; 200
		// (11001000) gives "1001000".
		return tStrBuf.substring(tStrBuf.length() - 7, tStrBuf.length());
	}

	// 将对象转换为JSON字符串
	public String toJson() {
		// Keys must match those read in fromJson. The extra* fields are not written, so they are
		// lost on a round trip.
		JSONObject obj = new JSONObject();
		// A failure is only printed, and the result then holds the keys put before it.
		try {
			obj.put("id", id);
			obj.put("sid", serverId);
			obj.put("flag", flag);
			obj.put("isSyn", syncState);
			obj.put("tx", txTime);
			obj.put("lineType", lineType);
			obj.put("title", title);
			obj.put("note", note);
			obj.put("catId", catId);
			obj.put("isRing", isRing);
			obj.put("ring", ring);
			obj.put("isNormal", isNormal);
			obj.put("syear", startYear);
			obj.put("smonth", startMonth);
			obj.put("sdate", startDate);
			obj.put("shour", startHour);
			obj.put("sminute", startMinute);
			obj.put("nyear", notifyYear);
			obj.put("nmonth", notifyMonth);
			obj.put("ndate", notifyDate);
			obj.put("nhour", notifyHour);
			obj.put("nminute", notifyMinute);
			obj.put("advance", advance);
			obj.put("cycle", cycle);
			obj.put("cycleWeek", cycleWeek);
			obj.put("data", data);
			obj.put("otherData", otherData);
			obj.put("time", timeMillis);
			obj.put("sub_catid", subCatId);
			obj.put("format_versioncode", formatVersionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	// 从JSON解析出event
	public void fromJson(String jsonStr) {
		// A null or empty string leaves every field unchanged.
		if (!TextUtils.isEmpty(jsonStr)) {
			// Fields are assigned one by one. If a later key has the wrong type, earlier fields
			// keep their new values and the rest keep their old ones.
			try {
				JSONObject json = new JSONObject(jsonStr);
				id = json.has("id") ? json.getInt("id") : -1;
				serverId = json.has("sid") ? json.getString("sid") : "";
				flag = json.has("flag") ? json.getInt("flag") : 5;
				syncState = json.has("isSyn") ? json.getInt("isSyn") : 0;
				txTime = json.has("tx") ? json.getLong("tx") : 0;
				lineType = json.has("lineType") ? json.getInt("lineType") : 2;
				title = json.has("title") ? json.getString("title") : "";
				note = json.has("note") ? json.getString("note") : "";
				catId = json.has("catId") ? json.getInt("catId") : 0;
				isRing = json.has("isRing") ? json.getInt("isRing") : 0;
				ring = json.has("ring") ? json.getString("ring") : "";
				// A missing key gives 0, which marks the event as lunar, unlike the field default
				// of 1 (Gregorian). lineType, catId and isRing also get defaults here that differ
				// from their initializers.
				isNormal = json.has("isNormal") ? json.getInt("isNormal") : 0;
				startYear = json.has("syear") ? json.getInt("syear") : 0;
				startMonth = json.has("smonth") ? json.getInt("smonth") : 0;
				startDate = json.has("sdate") ? json.getInt("sdate") : 0;
				startHour = json.has("shour") ? json.getInt("shour") : 0;
				startMinute = json.has("sminute") ? json.getInt("sminute") : 0;
				notifyYear = json.has("nyear") ? json.getInt("nyear") : 0;
				notifyMonth = json.has("nmonth") ? json.getInt("nmonth") : 0;
				notifyDate = json.has("ndate") ? json.getInt("ndate") : 0;
				notifyHour = json.has("nhour") ? json.getInt("nhour") : 0;
				notifyMinute = json.has("nminute") ? json.getInt("nminute") : 0;
				advance = json.has("advance") ? json.getLong("advance") : 0;
				cycle = json.has("cycle") ? json.getInt("cycle") : 0;
				cycleWeek = json.has("cycleWeek") ? json.getInt("cycleWeek") : 0;
				data = json.has("data") ? json.getString("data") : "";
				otherData = json.has("otherData") ? json.getString("otherData") : "";
				timeMillis = json.has("time") ? json.getLong("time") : 0;
				subCatId = json.optInt("sub_catid");
				// optInt gives 0 for a missing key, so formatVersionCode becomes 0 rather than 38.
				formatVersionCode = json.optInt("format_versioncode");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String putAttribute(String value, String orgJson, int attriType) {
		JSONObject json = null;
		String key = "";
		// Type 0 selects snoozeAtTime and 1 selects shareUrl; any other type leaves the key as "".
		switch (attriType) {
		case 0:
			key = "snoozeAtTime";
			break;
		case 1:
			key = "shareUrl";
			break;
		}
		String result;
		// orgJson must not be null. Blank input starts a new object, and unparsable input returns
		// "".
		if (TextUtils.isEmpty(orgJson.trim())) {
			json = new JSONObject();
			try {
				json.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = json.toString();
		} else {
			try {
				json = new JSONObject(orgJson);
				json.put(key, value);
				result = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				result = "";
			}
		}
		return result;
	}

	/**
	 * This is a shallow copy, so the extraItems and extraValues arrays are shared with the clone.
	 * It returns null only if cloning fails.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * 判断两个事项是否相同
	 * 
	 * @param e1
	 * @param e2
	 * @return true-相同
	 */
	public static boolean isSameEvent(CalendarEvent e1, CalendarEvent e2, boolean isCheckTX) {
		// Compares title, start year, month, day and note, and also data when isCheckTX is set.
		// Time, id and tx are ignored, and null events or titles throw.
		return isCheckTX ? e1.title.equals(e2.title) && e1.startYear == e2.startYear && e1.startMonth == e2.startMonth
				&& e1.startDate == e2.startDate && e1.note.equals(e2.note) && e1.data.equals(e2.data)
						? true : false
				: e1.title.equals(e2.title) && e1.startYear == e2.startYear && e1.startMonth == e2.startMonth
						&& e1.startDate == e2.startDate && e1.note.equals(e2.note) ? true : false;
	}

}
