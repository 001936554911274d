/*
 * Static helpers shared across the app: pixel and text measurement, date and lunar-date text,
 * repeat-rule encoding, request signing, device and network state, toasts and input, drawable
 * backgrounds, link routing, alarm and notice scheduling, almanac text, and copies of system
 * calendar events. Many public names are one-line forwards to a single implementation, so a change
 * in behaviour belongs in the method they call. The repeat helpers share one weekday mask: a
 * seven-bit integer with Monday in the highest bit, used by the text, list and RRULE builders
 * alike. Lunar conversions go through CnNongLiManager, and scheduling is done by broadcasts to the
 * app's own receivers.
 */
package cn.ralvitor.ecalendar.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.ItemBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataRecordBean;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;
import cn.ralvitor.ecalendar.tools.task.util.CalendarEventModel;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：尺寸换算、日期与数字格式化、签名与摘要、网络状态、提示、链接跳转、提醒请求码等。
 * 同一功能在各处调用时名字不同，只在最完整的名字下实现一次，其余名字各转调一行。
 */
public class AppUtils {
	private static final String TAG = "ecalendar";

	/** 测试服务器开关，发布版一律为 false。 */
	public static boolean useTestServer = false;
	public static boolean useTestDmpServer = false;
	public static boolean isTestServer = false;
	public static boolean isTestMode = false;

	/** 日历支持的公历年份范围（农历数据覆盖的区间）。 */
	public static int minYear = 1901;
	public static int maxYear = 2070;

	/** 服务端提供的图片宽度档位（像素），由小到大。 */
	public static final int[] imageSizes = {120, 240, 320, 480, 640, 720, 1080, 1280};

	/** 广告内链的协议头，由 handleAdScheme 处理。 */
	public static final String AD_SCHEME = "zhwnl://ad";

	/** 应用自身的链接协议。 */
	static final String APP_SCHEME = "zhwnl://";

	/** 签名用的密钥（与 app_key 配对）。 */
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	// ------------------------------------------------------------------ 日志

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		// Nothing is written unless AppConstants.debugEnabled is on, and null messages are
		// skipped.
		if (AppConstants.debugEnabled && msg != null) {
			Log.d(tag, msg);
		}
	}

	/** tag、级别和内容；级别 "e" 记为错误，其余记为调试。 */
	public static void log(String level, String tag, String msg) {
		if (AppConstants.debugEnabled && msg != null) {
			// Only the exact string "e" selects error level; any other level, including null, logs
			// at debug.
			if ("e".equals(level)) {
				Log.e(tag, msg);
			} else {
				Log.d(tag, msg);
			}
		}
	}

	public static void logDebug(String msg) {
		log(msg);
	}

	public static void logInfo(String msg) {
		log(msg);
	}

	public static void printLog(String msg) {
		log(msg);
	}

	public static void debugLog(String msg) {
		log(msg);
	}

	public static void printDebugLog(String msg) {
		log(msg);
	}

	public static void logMessage(String msg) {
		log(msg);
	}

	public static void logResponse(String msg) {
		log(msg);
	}

	public static void traceLog(String msg) {
		log(msg);
	}

	public static void trace(String msg) {
		log(msg);
	}

	public static void logError(String msg) {
		log("e", TAG, msg);
	}

	/** 内容在前、tag 在后。 */
	public static void logWithTag(String msg, String tag) {
		log(tag, msg);
	}

	public static void writeLog(String msg, String tag) {
		log(tag, msg);
	}

	public static void logWithTag(String level, String tag, String msg) {
		log(level, tag, msg);
	}

	// ------------------------------------------------------------------ 尺寸

	public static int dipToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. 3 dp at density 1.5 is 4.5,
		// and 4.5 + 0.5 gives 5 instead of 4.
		return (int) (dp * density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int getStatusBarHeight(Context context) {
		// Reads the platform's own status bar dimension by name; if no resource id is found, 25 dp
		// is used.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return context.getResources().getDimensionPixelSize(id);
		}
		return dipToPx(context, 25);
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/** 卡片左右的外边距。 */
	public static int getHorizontalMargin(Context context) {
		return dipToPx(context, 12);
	}

	/** 屏幕坐标 (x, y) 是否落在 view 的可见区域内。 */
	public static boolean isTouchInView(View view, float x, float y) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		int[] location = new int[2];
		// getLocationOnScreen gives the view's top-left in screen coordinates, so x and y must be
		// raw screen positions, not view-local ones. Points on the edges count as inside.
		view.getLocationOnScreen(location);
		return x >= location[0] && x <= location[0] + view.getWidth()
				&& y >= location[1] && y <= location[1] + view.getHeight();
	}

	/** 文字按给定宽度折行后的行数。 */
	public static int getTextLineCount(Paint paint, String text, int width) {
		// Empty text or a width of zero or less gives 0 lines.
		if (TextUtils.isEmpty(text) || width <= 0) {
			return 0;
		}
		int lines = 0;
		// The -1 limit keeps trailing empty pieces, so "ab\n" splits into "ab" and "" and counts
		// at least two lines. Each empty piece counts as one line.
		for (String para : text.split("\n", -1)) {
			int start = 0;
			int len = para.length();
			if (len == 0) {
				lines++;
				continue;
			}
			while (start < len) {
				// breakText measures forward from start and returns how many characters fit in
				// width.
				int count = paint.breakText(para, start, len, true, width, null);
				// A character wider than the whole width gives 0. Forcing 1 keeps start moving, so
				// the loop can't run forever.
				if (count <= 0) {
					count = 1;
				}
				start += count;
				lines++;
			}
		}
		return lines;
	}

	public static int getLineCount(Paint paint, String text, int width) {
		return getTextLineCount(paint, text, width);
	}

	// ------------------------------------------------------------------ 数字与日期格式

	/** 补足两位，如 5 -> "05"。 */
	public static String formatTwoDigits(int n) {
		// Only 0 to 9 get a leading zero. Negatives and values of 10 or more are unchanged, so -5
		// stays "-5" and 123 stays "123".
		return n < 10 && n >= 0 ? "0" + n : String.valueOf(n);
	}

	public static String twoDigits(int n) {
		return formatTwoDigits(n);
	}

	public static String padZero(int n) {
		return formatTwoDigits(n);
	}

	public static String padTwoDigits(int n) {
		return formatTwoDigits(n);
	}

	public static String toTwoDigits(int n) {
		return formatTwoDigits(n);
	}

	public static String format2Num(int n) {
		return formatTwoDigits(n);
	}

	public static String padNumber(int n) {
		return formatTwoDigits(n);
	}

	public static String formatDateNumber(int n) {
		return formatTwoDigits(n);
	}

	public static String formatNumber(int n) {
		return formatTwoDigits(n);
	}

	public static String padTime(int n) {
		return formatTwoDigits(n);
	}

	public static String toTwoDigitString(int n) {
		return formatTwoDigits(n);
	}

	public static String formatMonth(int n) {
		return formatTwoDigits(n);
	}

	public static String formatDay(int n) {
		return formatTwoDigits(n);
	}

	/** 时:分，如 8,5 -> "08:05"。 */
	public static String formatTime(int hour, int minute) {
		return formatTwoDigits(hour) + ":" + formatTwoDigits(minute);
	}

	public static String formatClock(int hour, int minute) {
		return formatTime(hour, minute);
	}

	public static String formatHourMinute(int hour, int minute) {
		return formatTime(hour, minute);
	}

	public static String getTimeRangeText(int hour, int minute) {
		return formatTime(hour, minute);
	}

	/**
	 * 人数、次数的简写：一万以下原样，一万起以“万”为单位保留一位小数，如 12345 -> "1.2万"。
	 */
	public static String formatCount(int count) {
		// Below 10000 the number is shown as is. From 10000 up, "0.#" keeps at most one decimal
		// and drops a trailing zero: 12345 becomes 1.2345 and is shown as "1.2万", while 20000 is
		// shown as "2万".
		if (count < 10000) {
			return String.valueOf(count);
		}
		return new DecimalFormat("0.#").format(count / 10000.0) + "万";
	}

	public static String formatFileSize(long size) {
		// Each unit is 1024 of the one before, so 1536 bytes gives "1.50KB". Sizes of 1024 GB or
		// more stay in GB.
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 发布时间的相对说法：一分钟内“刚刚”，一小时内“n分钟前”，当天“n小时前”，其余按 sdf 格式。
	 * time 小于 10^11 时视为秒。
	 */
	public static String formatTime(long time, SimpleDateFormat sdf) {
		// Zero or negative times give an empty string.
		if (time <= 0) {
			return "";
		}
		// Values under 10^11 are taken as seconds. A ten-digit seconds stamp is far below that
		// bound, while millisecond stamps from the same years have thirteen digits.
		if (time < 100000000000L) {
			time *= 1000;
		}
		long diff = System.currentTimeMillis() - time;
		// Future times give a negative diff, which fails every branch and falls through to sdf.
		// The hour branch also needs the time to be today, so something 5 hours ago but before
		// midnight is formatted by sdf instead.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return (diff / (60 * 1000L)) + "分钟前";
		} else if (diff >= 0 && diff < 24 * 60 * 60 * 1000L && isToday(time)) {
			return (diff / (60 * 60 * 1000L)) + "小时前";
		}
		return sdf.format(new Date(time));
	}

	public static String formatDate(long time, SimpleDateFormat sdf) {
		return formatTime(time, sdf);
	}

	/** 时间戳文本（秒或毫秒）按 pattern 格式化；无法解析时原样返回。 */
	public static String formatTime(String time, String pattern) {
		try {
			// A null time throws inside the try and lands in the catch, which returns an empty
			// string; other unparsable text is returned unchanged.
			long t = Long.parseLong(time.trim());
			if (t < 100000000000L) {
				t *= 1000;
			}
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(t));
		} catch (Exception e) {
			return time == null ? "" : time;
		}
	}

	public static String formatDateTime(Long time) {
		return formatTime(String.valueOf(time), "yyyy-MM-dd HH:mm");
	}

	/** 公历 yyyy-MM-dd；isNormal 为 0 时按农历写出，如“1990年腊月初八”。 */
	public static String formatDate(int year, int month, int day, int isNormal) {
		// Only 1 means Gregorian; every other value, not just 0, takes the lunar branch.
		if (isNormal == 1) {
			return year + "-" + formatTwoDigits(month) + "-" + formatTwoDigits(day);
		}
		// Lunar output never marks a leap month, and a year of 0 or less leaves the year out.
		return (year > 0 ? year + "年" : "") + getLunarMonthDay(month, day, false);
	}

	public static String getFormattedDate(int year, int month, int day, int isNormal) {
		return formatDate(year, month, day, isNormal);
	}

	public static String formatDateText(int year, int month, int day, int isNormal) {
		return formatDate(year, month, day, isNormal);
	}

	public static String formatDate(int year, int month, int day) {
		return formatDate(year, month, day, 1);
	}

	/** 农历日期对应的公历年份；isNormal 为 1 时就是 year。 */
	public static String formatYear(int year, int month, int day, int isNormal) {
		// The lunar date is converted with the leap flag false, and element 0 of the result is
		// used as the year.
		if (isNormal == 1) {
			return String.valueOf(year);
		}
		return String.valueOf(new CnNongLiManager().nongliToGongli(year, month, day, false)[0]);
	}

	/** 生日一类的中文日期，如“1990年3月5日”；年份为 0 时只写月日。 */
	public static String formatDate(int year, int month, int day, Context context) {
		return (year > 0 ? year + "年" : "") + month + "月" + day + "日";
	}

	/** isNormal 为真时是公历“2024年3月5日”，否则是农历“2024年腊月初八”。 */
	public static String formatDate(Context context, int year, int month, int day, boolean isNormal) {
		if (isNormal) {
			return formatDate(year, month, day, context);
		}
		return formatDate(year, month, day, 0);
	}

	public static String getDateText(int year, int month, int day, boolean isNormal) {
		return formatDate(ApplicationManager.appContext, year, month, day, isNormal);
	}

	/**
	 * 日期的文字说明。relative 为真时今天、明天、昨天用词语；否则按 withYear 写成
	 * “2024年3月5日”或“3月5日”，chinese 为假时写成 “2024-03-05” 或 “03-05”。
	 */
	public static String formatDate(Context context, boolean withYear, boolean relative, boolean chinese,
			int year, int month, int day) {
		if (relative) {
			// Both calendars are set to midnight: target through clear() and set, today by zeroing
			// its time fields. Dividing by one day and rounding absorbs a one-hour daylight-saving
			// shift, so tomorrow still counts as 1.
			Calendar c = Calendar.getInstance();
			Calendar target = Calendar.getInstance();
			target.clear();
			target.set(year, month - 1, day);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long days = Math.round((target.getTimeInMillis() - c.getTimeInMillis()) / 86400000.0);
			if (days == 0) {
				return context.getString(R.string.today);
			} else if (days == 1) {
				return context.getString(R.string.tomorrow);
			} else if (days == -1) {
				return context.getString(R.string.yesterday);
			}
		}
		if (chinese) {
			return (withYear ? year + "年" : "") + month + "月" + day + "日";
		}
		return (withYear ? year + "-" : "") + formatTwoDigits(month) + "-" + formatTwoDigits(day);
	}

	public static String getDateDescription(Context context, boolean withYear, boolean relative, boolean chinese,
			int year, int month, int day) {
		return formatDate(context, withYear, relative, chinese, year, month, day);
	}

	/** 提醒时间：今年的只写“3月5日”，其余年份写全；isNormal 为 0 时是农历。 */
	public static String formatNotifyDate(int year, int month, int day, int currentYear, int isNormal) {
		// Here only 0 means lunar and any other value is Gregorian. This is the reverse of
		// formatDate's isNormal == 1 test.
		if (isNormal == 0) {
			return (year == currentYear ? "" : year + "年") + getLunarMonthDay(month, day, false);
		}
		return (year == currentYear ? "" : year + "年") + month + "月" + day + "日";
	}

	/** “3月5日”，isNormal 为 0 时是农历月日。 */
	public static String formatMonthDay(int month, int day, int isNormal) {
		// The same test as formatNotifyDate: only 0 selects lunar text.
		if (isNormal == 0) {
			return getLunarMonthDay(month, day, false);
		}
		return month + "月" + day + "日";
	}

	public static String getMonthDayText(int month, int day, int isNormal) {
		return formatMonthDay(month, day, isNormal);
	}

	/** 农历月日文字，如 12,8 -> “腊月初八”。 */
	static String getLunarMonthDay(int month, int day, boolean isLeap) {
		// Out-of-range parts become empty instead of throwing. Month 13 gives only the day text,
		// and day 0 gives only the month.
		String m = month >= 1 && month <= 12 ? CnNongLiManager.lunarMonth[month - 1] : "";
		String d = day >= 1 && day <= 30 ? CnNongLiManager.lunarDate[day - 1] : "";
		return (isLeap ? "闰" : "") + m + d;
	}

	/** 日期所在农历年的干支，如“丙午”（主界面头部在后面接“年”）；isNormal 为 1 时先由公历换成农历。 */
	public static String getLunarDate(int year, int month, int day, int isNormal) {
		CnNongLiManager manager = new CnNongLiManager();
		if (isNormal == 1) {
			// Gregorian input is converted first, and element 0 of the result is the year passed
			// on.
			year = (int) manager.calGongliToNongli(year, month, day)[0];
		}
		return manager.cyclicalm(year - 1864);
	}

	/** 农历年月日（已是农历）写成“农历腊月初八”。 */
	public static String formatLunarDate(int year, int month, int day, Context context) {
		return "农历" + getLunarMonthDay(month, day, false);
	}

	/** 带干支年的农历说法，如“甲辰年 腊月初八”；isNormal 为真时先由公历换成农历。 */
	public static String getNongLiDateString(Context context, int year, int month, int day, boolean isNormal) {
		CnNongLiManager manager = new CnNongLiManager();
		if (isNormal) {
			// In the Gregorian branch the cyclical year comes from element 3. The month, day and
			// leap flag come from elements 1, 2 and 6, where 1 means leap.
			long[] nl = manager.calGongliToNongli(year, month, day);
			return manager.cyclicalm((int) nl[3]) + "年 " + getLunarMonthDay((int) nl[1], (int) nl[2], nl[6] == 1);
		}
		// Lunar input goes through Gregorian and back only to get the cyclical year index. The
		// month and day shown are the caller's, never marked leap.
		long[] gl = manager.nongliToGongli(year, month, day, false);
		long[] nl = manager.calGongliToNongli((int) gl[0], (int) gl[1], (int) gl[2]);
		return manager.cyclicalm((int) nl[3]) + "年 " + getLunarMonthDay(month, day, false);
	}

	/** 分享等处用的日期补充说明：星期和另一种历法的日期。 */
	public static String getDateDetailText(Context context, int year, int month, int day, boolean isNormal) {
		// For Gregorian input y, m and d stay the caller's date; for lunar input they become the
		// converted Gregorian date. The weekday is therefore always worked out from a Gregorian
		// date.
		int y = year, m = month, d = day;
		String other;
		if (isNormal) {
			long[] nl = new CnNongLiManager().calGongliToNongli(year, month, day);
			other = "农历" + getLunarMonthDay((int) nl[1], (int) nl[2], nl[6] == 1);
		} else {
			long[] gl = new CnNongLiManager().nongliToGongli(year, month, day, false);
			y = (int) gl[0];
			m = (int) gl[1];
			d = (int) gl[2];
			other = "公历" + y + "年" + m + "月" + d + "日";
		}
		// The leading space lets callers append this straight after a date.
		return " " + getWeekString(y, m, d) + " " + other;
	}

	/** 星期几，1 为周一、7 为周日。 */
	public static int getDayOfWeek(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 gives 0 for Sunday,
		// which is mapped to 7, so Monday (2) becomes 1.
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		return w == 0 ? 7 : w;
	}

	/** “星期二”。 */
	public static String getWeekString(int year, int month, int day) {
		String[] names = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
		return names[getDayOfWeek(year, month, day) - 1];
	}

	public static String formatWeekday(int year, int month, int day) {
		return getWeekString(year, month, day);
	}

	/** 某日（isNormal 为假时是农历日期）所在的星期。 */
	public static String getWeekdayText(Context context, int year, int month, int day, boolean isNormal) {
		if (!isNormal) {
			long[] gl = new CnNongLiManager().nongliToGongli(year, month, day, false);
			return getWeekString((int) gl[0], (int) gl[1], (int) gl[2]);
		}
		return getWeekString(year, month, day);
	}

	public static String getWeekdayName(Context context, int year, int month, int day, boolean isNormal) {
		return getWeekdayText(context, year, month, day, isNormal);
	}

	/** 英文星期缩写，1 为周日（与 Calendar.DAY_OF_WEEK 一致）。 */
	public static String getWeekdayName(int weekday) {
		String[] names = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
		// The double modulo wraps any int into 0..6, so no index is out of range: 0 maps to "Sat"
		// and 8 to "Sun".
		return names[((weekday - 1) % 7 + 7) % 7];
	}

	/** 英文月份缩写，1 为一月。 */
	public static String getMonthName(int month) {
		String[] names = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
		// Wraps the same way, so 13 gives "Jan" and 0 gives "Dec".
		return names[((month - 1) % 12 + 12) % 12];
	}

	/** 日的两位数字，如 5 -> "05"。 */
	public static String getDayName(int day) {
		return formatTwoDigits(day);
	}

	/** 上午、中午、下午、晚上之类的时段说法。 */
	public static String getAmPmText(Context context, int hour) {
		// The boundaries: before 6 is early morning, 6 to 11 uses the am string, 12 alone is noon,
		// 13 to 17 uses the pm string, and 18 onwards is evening.
		if (hour < 6) {
			return "凌晨";
		} else if (hour < 12) {
			return context.getString(R.string.am);
		} else if (hour < 13) {
			return "中午";
		} else if (hour < 18) {
			return context.getString(R.string.pm);
		}
		return "晚上";
	}

	// ------------------------------------------------------------------ 今天与月份

	/** 今天 {年, 月(1-12), 日}。 */
	public static int[] getTodayDate() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1.
		return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)};
	}

	public static int[] getCurrentDate() {
		return getTodayDate();
	}

	public static int[] getToday() {
		return getTodayDate();
	}

	public static int[] getTodayParts() {
		return getTodayDate();
	}

	public static int[] getYearMonth() {
		return getTodayDate();
	}

	public static int[] getCurrentYearMonth() {
		return getTodayDate();
	}

	/** 当前 {年, 月(1-12), 日, 时, 分}。 */
	public static int[] getCurrentTimeFields() {
		Calendar c = Calendar.getInstance();
		return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
	}

	/** 下个月 {年, 月}。 */
	public static int[] getNextMonth(int year, int month) {
		// Month 12 and above roll over to January of the next year.
		return month >= 12 ? new int[]{year + 1, 1} : new int[]{year, month + 1};
	}

	/** 上个月 {年, 月}。 */
	public static int[] getPreviousMonth(int year, int month) {
		// Month 1 and below roll back to December of the previous year.
		return month <= 1 ? new int[]{year - 1, 12} : new int[]{year, month - 1};
	}

	public static int getDaysInMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() removes today's time and day, so setting day 1 can't spill into the next month
		// before getActualMaximum runs. February gives 29 in leap years.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 从前一日期到后一日期相隔的天数；后者在前时返回 -1（择日页据此提示结束日在起始日之前）。 */
	public static int daysBetween(int y1, int m1, int d1, int y2, int m2, int d2) {
		Calendar c1 = Calendar.getInstance();
		c1.clear();
		// Both dates are placed at noon so that a daylight-saving hour can't tip the rounded
		// count. From the 5th to the 7th of the same month gives 2, and the same day gives 0.
		c1.set(y1, m1 - 1, d1, 12, 0, 0);
		Calendar c2 = Calendar.getInstance();
		c2.clear();
		c2.set(y2, m2 - 1, d2, 12, 0, 0);
		int days = (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / 86400000.0);
		return days < 0 ? -1 : days;
	}

	public static int getSpanDays(int y1, int m1, int d1, int y2, int m2, int d2) {
		return daysBetween(y1, m1, d1, y2, m2, d2);
	}

	public static boolean isToday(long time) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Compared by year and day of year in the default time zone.
		return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
	}

	/** 记录的时间不在今天（已过了一天）即为过期。 */
	public static boolean isExpired(long time) {
		return !isToday(time);
	}

	public static boolean isYearValid(int year) {
		return year >= minYear && year <= maxYear;
	}

	public static boolean isYearInRange(int year) {
		return isYearValid(year);
	}

	public static boolean isSupportedYear(int year) {
		return isYearValid(year);
	}

	// ------------------------------------------------------------------ 星座

	/** 星座序号，0 白羊、1 金牛 …… 10 水瓶、11 双鱼。 */
	public static int getAstroIndex(int month, int day) {
		// The day each sign begins in each month, January first: the sign changes on day 20 of
		// month 1, day 19 of month 2, and so on.
		int[] startDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
		// 一月 20 日前是摩羯(9)，之后水瓶(10)；依次类推
		int index = (month + 8) % 12;
		// Example: month 3, day 25 starts at (3+8)%12 = 11 and, being on or after day 21, moves on
		// to 0. Month 12, day 25 gives (12+8)%12 = 8, then 9.
		if (day >= startDays[(month - 1 + 12) % 12]) {
			index = (index + 1) % 12;
		}
		return index;
	}

	public static int getAstroSignIndex(int month, int day) {
		return getAstroIndex(month, day);
	}

	/** 星座名；isNormal 为 0 时先把农历生日换成公历。 */
	public static String getAstroName(String[] names, int year, int month, int day, int isNormal) {
		int m = month, d = day;
		if (isNormal == 0) {
			// The birth year is needed because a lunar month and day fall on different Gregorian
			// days each year.
			long[] gl = new CnNongLiManager().nongliToGongli(year, month, day, false);
			m = (int) gl[1];
			d = (int) gl[2];
		}
		return names[getAstroIndex(m, d)];
	}

	// ------------------------------------------------------------------ 纪念日与分类文字

	/**
	 * 周岁、周年的说法：生日(1003)是“n岁生日”，纪念日(1004)是“n周年”，其余“n年”。
	 * 不足一年时不写数字。
	 */
	public static String getAgeText(int years, int subCatId) {
		// For zero or negative years a birthday still reads "生日", and every other category gives
		// an empty string.
		if (years <= 0) {
			return subCatId == 1003 ? "生日" : "";
		}
		if (subCatId == 1003) {
			return years + "岁生日";
		} else if (subCatId == 1004) {
			return years + "周年";
		}
		return years + "年";
	}

	public static String getYearsText(int years, int subCatId) {
		return getAgeText(years, subCatId);
	}

	public static String getYearsLabel(int years, int subCatId) {
		return getAgeText(years, subCatId);
	}

	public static String getYearCountText(int years, int subCatId) {
		return getAgeText(years, subCatId);
	}

	public static String ageText(int years, int subCatId) {
		return getAgeText(years, subCatId);
	}

	/**
	 * 记录分类（subCatId，也接受 lineType 1-5）的名称，用作无标题记录的默认标题。
	 */
	public static String getCategoryName(Context context, int catId) {
		// Both subCatId values and the small lineType numbers 2 to 5 are accepted. Unlisted ids
		// from 5000 to 5999 fall back to "提醒", and all other ids to "记事".
		switch (catId) {
			case 1000:
			case 8001:
			case 8002:
			case 3:
				return "日程";
			case 1003:
				return "生日";
			case 1004:
				return "纪念日";
			case 1005:
				return "倒数日";
			case 998:
				return "节日";
			case 999:
				return "节假日";
			case 4001:
			case 4:
				return "待办";
			case 5001:
				return "闹钟";
			case 2:
				return "节日";
			case 5:
				return "提醒";
			default:
				if (catId >= 5000 && catId < 6000) {
					return "提醒";
				}
				return "记事";
		}
	}

	public static String getSubCatName(Context context, int catId) {
		return getCategoryName(context, catId);
	}

	public static String getTypeName(Context context, int catId) {
		return getCategoryName(context, catId);
	}

	public static String getDefaultTitle(Context context, int catId) {
		return getCategoryName(context, catId);
	}

	public static String getEventTitle(Context context, int catId) {
		return getCategoryName(context, catId);
	}

	/** 系统节日（998/999）不能在这里设提醒时的提示。 */
	public static void showRemindDisabledTip(Context context, int subCatId) {
		showToast(context, getCategoryName(context, subCatId) + "暂不支持设置提醒");
	}

	// ------------------------------------------------------------------ 重复周期

	/**
	 * 七位星期串（周一在最左）转为整数，如 "1111100" -> 124。
	 */
	public static int binaryToInt(String binary) {
		if (TextUtils.isEmpty(binary)) {
			return 0;
		}
		// Parsed as base 2; empty, null or non-binary text gives 0. Example: "1111100" is
		// 64+32+16+8+4 = 124, Monday to Friday.
		try {
			return Integer.parseInt(binary.trim(), 2);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int parseBinary(String binary) {
		return binaryToInt(binary);
	}

	public static int bitsToCycleWeek(String binary) {
		return binaryToInt(binary);
	}

	public static int parseWeekMask(String binary) {
		return binaryToInt(binary);
	}

	/** 整数补足为七位星期串，如 124 -> "1111100"。 */
	public static String cycleWeekToBits(int cycleWeek) {
		// Masking with 127 keeps the low seven bits, and the padded string's last seven characters
		// are taken. So 3 gives "0000011", Saturday and Sunday.
		String s = "0000000" + Integer.toBinaryString(cycleWeek & 127);
		return s.substring(s.length() - 7);
	}

	public static String weekdayBits(int cycleWeek) {
		return cycleWeekToBits(cycleWeek);
	}

	public static String formatWeekMask(int cycleWeek) {
		return cycleWeekToBits(cycleWeek);
	}

	/** 星期串左补零到七位。 */
	public static String normalizeBinary(String binary) {
		// Going through the integer also drops bits above the seventh and turns invalid text into
		// "0000000".
		return cycleWeekToBits(binaryToInt(binary));
	}

	/** 七位星期串转为周一到周日的布尔数组。 */
	public static boolean[] bitsToDays(String binary) {
		String bits = normalizeBinary(binary);
		boolean[] days = new boolean[7];
		for (int i = 0; i < 7; i++) {
			days[i] = bits.charAt(i) == '1';
		}
		return days;
	}

	public static boolean[] parseWeekFlags(String binary) {
		return bitsToDays(binary);
	}

	public static boolean[] toWeekFlags(String binary) {
		return bitsToDays(binary);
	}

	/** 星期串中选中的日子的序号（1 为周一）。 */
	public static int[] parseWeekDays(String binary) {
		// Two passes: the first counts the set days to size the array, the second fills it in
		// Monday-to-Sunday order. So "0101000" gives {2, 4}.
		boolean[] days = bitsToDays(binary);
		int n = 0;
		for (boolean b : days) {
			if (b) n++;
		}
		int[] result = new int[n];
		int k = 0;
		for (int i = 0; i < 7; i++) {
			if (days[i]) {
				result[k++] = i + 1;
			}
		}
		return result;
	}

	/** 星期序号写成“一、三、五”。 */
	public static String formatWeekDays(int[] days) {
		String[] names = {"一", "二", "三", "四", "五", "六", "日"};
		StringBuilder sb = new StringBuilder();
		for (int d : days) {
			// Numbers outside 1..7 are skipped.
			if (d < 1 || d > 7) continue;
			if (sb.length() > 0) sb.append("、");
			sb.append(names[d - 1]);
		}
		return sb.toString();
	}

	/** 星期串转为星期序号列表 "1,3,5"（1 为周一），供闹钟计算响铃时间。 */
	public static String binaryToWeekString(String binary) {
		StringBuilder sb = new StringBuilder();
		for (int d : parseWeekDays(binary)) {
			if (sb.length() > 0) sb.append(',');
			sb.append(d);
		}
		return sb.toString();
	}

	/** 星期掩码的说法：全选为“每天”，周一到周五为“工作日”，周六周日为“周末”，其余如“周一、周三”。 */
	public static String getCycleWeekText(int cycleWeek) {
		// Checked in this order: 127 is all days, 124 is Monday to Friday, 3 is Saturday and
		// Sunday, 0 is none. Any other mask is listed by day: 84 ("1010100") gives "一、三、五", and
		// replacing each 、 with "、周" then yields "周一、周三、周五".
		int mask = cycleWeek & 127;
		if (mask == 127) {
			return "每天";
		} else if (mask == 124) {
			return "工作日";
		} else if (mask == 3) {
			return "周末";
		} else if (mask == 0) {
			return "";
		}
		return "周" + formatWeekDays(parseWeekDays(cycleWeekToBits(mask))).replace("、", "、周");
	}

	/**
	 * 重复周期的说法：0 不重复、1 每年、2 每月、3 按星期（cycleWeek 为周一在最高位的七位掩码）、
	 * 4 每几个月、5 每几天、7 每几周（间隔数在 cycleWeek）。
	 */
	public static String getCycleText(int cycle, int cycleWeek) {
		switch (cycle) {
			case 1:
				return "每年";
			case 2:
				return "每月";
			case 3:
				// An empty mask falls back to "每周".
				String s = getCycleWeekText(cycleWeek);
				return TextUtils.isEmpty(s) ? "每周" : s;
			case 4:
				// For cycles 4, 5 and 7, cycleWeek holds the interval, not a mask. A value of 0 or
				// 1 reads as every single month, day or week.
				return cycleWeek > 1 ? "每" + cycleWeek + "个月" : "每月";
			case 5:
				return cycleWeek > 1 ? "每" + cycleWeek + "天" : "每天";
			case 7:
				return cycleWeek > 1 ? "每" + cycleWeek + "周" : "每周";
			// Any cycle value not listed above gives "不重复".
			default:
				return "不重复";
		}
	}

	public static String getCycleLabel(int cycle, int cycleWeek) {
		return getCycleText(cycle, cycleWeek);
	}

	/** 闹钟星期选择框的七项，周一在前。 */
	public static ArrayList<ItemBean> getWeekItems() {
		String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
		ArrayList<ItemBean> items = new ArrayList<ItemBean>();
		for (String name : names) {
			ItemBean item = new ItemBean();
			// The day name is stored in the item's path field.
			item.path = name;
			items.add(item);
		}
		return items;
	}

	// ------------------------------------------------------------------ 文字处理

	public static String getBundleString(Bundle bundle, String key) {
		// A null bundle and a missing key both give an empty string, never null.
		if (bundle == null) {
			return "";
		}
		String value = bundle.getString(key);
		return value == null ? "" : value;
	}

	/** 只留数字（可带负号），如 "-3℃" -> "-3"。 */
	public static String extractDigits(String text) {
		if (text == null) {
			return "";
		}
		// Only the first run of digits is returned, so "12~20" gives "12". Text with no digits
		// gives "".
		Matcher m = Pattern.compile("-?\\d+").matcher(text);
		return m.find() ? m.group() : "";
	}

	public static String normalizeNumber(String text) {
		return extractDigits(text);
	}

	/** 日期里的数字连起来，如 "2024-03-05" -> "20240305"。 */
	public static String normalizeDate(String date) {
		return date == null ? "" : date.replaceAll("[^0-9]", "");
	}

	/** 短信中的验证码（4 到 8 位数字）。 */
	public static String parseVerifyCode(String sms) {
		if (sms == null) {
			return "";
		}
		// The lookarounds stop a 4 to 8 digit run from being cut out of a longer number, so an
		// 11-digit phone number in the message is not taken as the code. The first run that
		// qualifies wins.
		Matcher m = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)").matcher(sms);
		return m.find() ? m.group(1) : "";
	}

	public static String extractVerifyCode(String sms) {
		return parseVerifyCode(sms);
	}

	public static String extractIdentifyCode(String sms) {
		return parseVerifyCode(sms);
	}

	/** 常见 HTML 实体还原，去掉首尾空白。 */
	public static String normalizeText(String s) {
		if (s == null) {
			return "";
		}
		// &amp; is replaced last. An encoded entity such as "&amp;lt;" then becomes the text
		// "&lt;" instead of being decoded twice into "<".
		return s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").trim();
	}

	public static String cleanText(String s) {
		return normalizeText(s);
	}

	public static String handleTitle(String s) {
		return normalizeText(s);
	}

	/** 去掉号码中的空格、横线和国家码前缀。 */
	public static String normalizePhone(String phone) {
		if (phone == null) {
			return "";
		}
		// Spaces, dashes and brackets are removed first. A bare 86 prefix is stripped only when 13
		// characters remain (86 followed by an 11-digit number), so an 11-digit number that itself
		// starts with 86 is kept.
		String p = phone.replaceAll("[\\s\\-()]", "");
		if (p.startsWith("+86")) {
			p = p.substring(3);
		} else if (p.startsWith("0086")) {
			p = p.substring(4);
		} else if (p.startsWith("86") && p.length() == 13) {
			p = p.substring(2);
		}
		return p;
	}

	public static String formatPhoneNumber(String phone) {
		return normalizePhone(phone);
	}

	public static boolean isPhoneNumber(String phone) {
		// Eleven digits in all, starting with 1 followed by a digit from 3 to 9.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isMobileNumber(String phone) {
		return isPhoneNumber(phone);
	}

	/** 密码 6 到 16 位。 */
	public static boolean isValidPassword(String pwd) {
		// Only the length is checked; the characters are not.
		return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
	}

	public static boolean isPasswordValid(String pwd) {
		return isValidPassword(pwd);
	}

	/** 联系人里“月”“日”两段数字（可带非数字字符）解析为 {月, 日}，不合法时为 {0, 0}。 */
	public static int[] parseMonthDay(String month, String day) {
		try {
			// Text such as "3月" is reduced to its digits first. Any parse failure, a month outside
			// 1..12 or a day outside 1..31 gives {0, 0}. The day is not checked against the length
			// of its month.
			int m = Integer.parseInt(extractDigits(month));
			int d = Integer.parseInt(extractDigits(day));
			if (m >= 1 && m <= 12 && d >= 1 && d <= 31) {
				return new int[]{m, d};
			}
		} catch (Exception e) {
		}
		return new int[]{0, 0};
	}

	/** 农历月日文字（如“腊月”“初八”或数字）解析为 {月, 日}，不合法时为 {0, 0}。 */
	public static int[] parseLunarDate(String month, String day) {
		int m = 0, d = 0;
		if (month != null) {
			// The leap marker is stripped and is not returned.
			String mm = month.replace("闰", "").trim();
			// A month matches a table entry with or without its trailing 月. The loop doesn't stop
			// early, so the last matching entry wins.
			for (int i = 0; i < CnNongLiManager.lunarMonth.length; i++) {
				if (mm.equals(CnNongLiManager.lunarMonth[i]) || mm.equals(CnNongLiManager.lunarMonth[i].replace("月", ""))) {
					m = i + 1;
				}
			}
			// Prefix fallbacks for month names the table didn't match.
			if (m == 0) {
				if (mm.startsWith("一月")) m = 1;
				else if (mm.startsWith("十一")) m = 11;
				else if (mm.startsWith("十二")) m = 12;
			}
		}
		if (day != null) {
			String dd = day.trim();
			for (int i = 0; i < CnNongLiManager.lunarDate.length; i++) {
				if (dd.equals(CnNongLiManager.lunarDate[i])) {
					d = i + 1;
				}
			}
		}
		// If no name matched, plain digits are tried: month 1..12, day 1..30. If either part is
		// still 0, the whole result is {0, 0}.
		if (m == 0) {
			int v = parseIntOr(extractDigits(month), 0);
			m = v >= 1 && v <= 12 ? v : 0;
		}
		if (d == 0) {
			int v = parseIntOr(extractDigits(day), 0);
			d = v >= 1 && v <= 30 ? v : 0;
		}
		if (m == 0 || d == 0) {
			return new int[]{0, 0};
		}
		return new int[]{m, d};
	}

	/** 颜色转为 #RRGGBB。 */
	public static String toHexColor(int color) {
		// Alpha is dropped, so 0xFF336699 gives "#336699".
		return String.format("#%06X", color & 0xFFFFFF);
	}

	public static String colorToHex(int color) {
		return toHexColor(color);
	}

	/** "#RRGGBB" 加上两位十六进制透明度；无法解析时为主题色。 */
	public static int parseColorWithAlpha(String color, String alpha) {
		try {
			// A leading # is removed, and for eight hex digits the existing alpha pair too; then
			// the given alpha goes in front. So "#80FF0000" with alpha "FF" becomes "#FFFF0000". A
			// null or unparsable colour gives the theme's primary colour.
			String c = color.trim();
			if (c.startsWith("#")) {
				c = c.substring(1);
			}
			if (c.length() == 8) {
				c = c.substring(2);
			}
			return Color.parseColor("#" + alpha + c);
		} catch (Exception e) {
			return AppConstants.themeColorPrimary;
		}
	}

	public static int parseColor(String color, String alpha) {
		return parseColorWithAlpha(color, alpha);
	}

	/** 选中态的浅色背景：主题色 20% 透明度。 */
	public static int getSelectedColor(int color) {
		// 51 of 255 is 20% alpha; the colour's own alpha is replaced.
		return Color.argb(51, Color.red(color), Color.green(color), Color.blue(color));
	}

	// ------------------------------------------------------------------ 摘要与签名

	/** 32 位小写十六进制 MD5。 */
	public static String md5Hex(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(data);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two lowercase hex digits, high nibble first, so the 16-byte
				// digest becomes 32 characters. Any failure returns an empty string.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String md5(byte[] data) {
		return md5Hex(data);
	}

	public static String getMD5(byte[] data) {
		return md5Hex(data);
	}

	public static String digest(byte[] data) {
		return md5Hex(data);
	}

	public static String hash(byte[] data) {
		return md5Hex(data);
	}

	public static String hashBytes(byte[] data) {
		return md5Hex(data);
	}

	public static String toHashString(byte[] data) {
		return md5Hex(data);
	}

	public static String computeMd5(byte[] data) {
		return md5Hex(data);
	}

	public static String digestHex(byte[] data) {
		return md5Hex(data);
	}

	public static String encodeToString(byte[] data) {
		return md5Hex(data);
	}

	/**
	 * 请求签名：参数名排序后依次接上“名+值”，末尾接密钥，取 MD5。app_sign 本身不参与。
	 */
	public static String signParams(Hashtable<String, String> params) {
		// Keys are sorted in String order, which is case-sensitive, so uppercase comes before
		// lowercase. Example: {b=2, a=1, app_sign=x} gives "a1b2" followed by the secret, and the
		// result is its MD5. A Hashtable holds no null keys or values, so every get finds a value.
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if ("app_sign".equals(key)) {
				continue;
			}
			sb.append(key).append(params.get(key));
		}
		sb.append(APP_SECRET);
		// getBytes uses Android's default charset, UTF-8, so non-ASCII values are hashed as their
		// UTF-8 bytes.
		return md5Hex(sb.toString().getBytes());
	}

	public static String getSign(Hashtable<String, String> params) {
		return signParams(params);
	}

	public static String getAppSign(Hashtable<String, String> params) {
		return signParams(params);
	}

	public static String buildSign(Hashtable<String, String> params) {
		return signParams(params);
	}

	public static String buildAppSign(Hashtable<String, String> params) {
		return signParams(params);
	}

	public static String createSign(Hashtable<String, String> params) {
		return signParams(params);
	}

	public static String generateSign(Hashtable<String, String> params) {
		return signParams(params);
	}

	public static String computeSignature(Hashtable<String, String> params) {
		return signParams(params);
	}

	public static String sign(Hashtable<String, String> params) {
		return signParams(params);
	}

	/** 只对请求方法、路径和时间戳签名的接口：MD5(方法+路径+时间戳+密钥)。 */
	public static String makeSign(String method, String path, String timestamp) {
		// The four parts are joined with no separator.
		return md5Hex((method + path + timestamp + APP_SECRET).getBytes());
	}

	public static String sign(String method, String path, String timestamp) {
		return makeSign(method, path, timestamp);
	}

	// ------------------------------------------------------------------ 设备与账号

	public static int getOsVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getLocaleCode() {
		Locale l = Locale.getDefault();
		// Language and country are joined by an underscore, for example "zh_CN". An empty country
		// gives "zh_".
		return l.getLanguage() + "_" + l.getCountry();
	}

	/**
	 * 账号令牌：uid、acctk、up、device 组成的 JSON 的 Base64。
	 */
	public static String getAuthToken() {
		try {
			SyncSettings sync = SyncSettings.getInstance(ApplicationManager.appContext);
			// The sync password goes in as acctk, and the JSON is Base64-encoded without line
			// breaks. Any failure gives an empty string.
			JSONObject token = new JSONObject();
			token.put("uid", sync.getSynAccount());
			token.put("acctk", sync.getSynPassword());
			token.put("up", "ANDROID");
			token.put("device", sync.getSynDeviceUuid());
			return Base64.encodeToString(token.toString().getBytes(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** 本机的设备标识：ANDROID_ID 生成的 UUID，取不到时随机生成。 */
	public static String getDeviceId(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		// A name-based UUID (MD5, version 3) gives the same UUID for the same ANDROID_ID every
		// time. Without an ANDROID_ID, each call returns a different random UUID.
		if (TextUtils.isEmpty(androidId)) {
			return UUID.randomUUID().toString();
		}
		return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
	}

	/** 登录接口的 device 参数：账号同步用的设备 UUID。 */
	public static String getDeviceInfo(Context context) {
		return SyncSettings.getInstance(context).getSynDeviceUuid();
	}

	/** 客户端信息 JSON：系统、机型、应用版本、渠道。 */
	public static String getClientInfo(Context context) {
		JSONObject info = new JSONObject();
		// The inner try lets only the version fields be skipped, so the other fields are still
		// returned when package info can't be read.
		try {
			info.put("os", "android");
			info.put("os_version", Build.VERSION.RELEASE);
			info.put("model", Build.MODEL);
			info.put("brand", Build.BRAND);
			info.put("pkg", context.getPackageName());
			try {
				info.put("ver_name", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
				info.put("ver_code", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
		return info.toString();
	}

	public static String getAppKey(Context context) {
		return "YOUR_APP_KEY";
	}

	/**
	 * 应用的发行版本序号，由包名决定：0 为 cn.ralvitor.ecalendar，1 为 cn.ralvitor.ecalendar2。
	 * 微信登录按它选择 AppID。
	 */
	public static int getAppFlavor(Context context) {
		String pkg = context.getPackageName();
		// Any package name other than this exact one gives 0.
		if ("cn.ralvitor.ecalendar2".equals(pkg)) {
			return 1;
		}
		return 0;
	}

	public static int getPlatformId(Context context) {
		return getAppFlavor(context);
	}

	public static int getWxAppIndex(Context context) {
		return getAppFlavor(context);
	}

	public static String getWeixinAppId(Context context) {
		// The constant prefix followed by 0 or 1 from getAppFlavor.
		return "YOUR_WX_APP_ID_" + getAppFlavor(context);
	}

	public static String getProcessName(Context context) {
		// Looks for this process's entry by pid. If the list is unavailable or has no match, the
		// application's process name from its info is used.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return context.getApplicationInfo().processName;
	}

	public static boolean isPackageInstalled(Context context, String pkg) {
		if (TextUtils.isEmpty(pkg)) {
			return false;
		}
		try {
			// A failed lookup, normally because the package isn't found, counts as not installed.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 陌陌的安装情况：0 已安装，1 未安装。 */
	public static int getMomoInstallStatus(Context context) {
		return isPackageInstalled(context, "com.immomo.momo") ? 0 : 1;
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isScreenOn();
	}

	public static boolean hasContactPermission(Context context) {
		return context.checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static boolean canLoadContacts(Context context) {
		return hasContactPermission(context);
	}

	// ------------------------------------------------------------------ 网络

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/** 当前网络类型："WIFI"、"MOBILE" 或 ""（无网络）。 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Any connected network other than Wi-Fi, Ethernet for example, is reported as "MOBILE".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	// ------------------------------------------------------------------ 提示与输入法

	public static void showToast(final Context context, final String msg) {
		// A null context or message shows nothing.
		if (context == null || msg == null) {
			return;
		}
		// 登录等请求在工作线程里报错：Toast 只能在有 Looper 的线程上创建，转到主线程显示
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					showToast(context, msg);
				}
			});
			return;
		}
		// The application context is used so the toast doesn't keep the activity alive.
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(String msg) {
		showToast(ApplicationManager.appContext, msg);
	}

	public static void toast(Context context, String msg) {
		showToast(context, msg);
	}

	public static void showMessage(Context context, String msg) {
		showToast(context, msg);
	}

	public static void showToastMessage(Context context, String msg) {
		showToast(context, msg);
	}

	public static void showToastText(Context context, String msg) {
		showToast(context, msg);
	}

	public static void showToastRes(Context context, int resId) {
		showToast(context, resId);
	}

	public static void showToastById(Context context, int resId) {
		showToast(context, resId);
	}

	public static void a(Context context, int resId) {
		showToast(context, resId);
	}

	/** 输入框错误提示用的文字，黑色显示（深色主题下默认颜色看不清）。 */
	public static CharSequence getString(Context context, int resId) {
		String text = context.getString(resId);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// The span covers the whole text, with flags 0.
		ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), 0);
		return ssb;
	}

	public static CharSequence errorText(Context context, int resId) {
		return getString(context, resId);
	}

	public static CharSequence getErrorText(Context context, int resId) {
		return getString(context, resId);
	}

	/** 显示并返回一个转圈的等待框。 */
	public static Dialog createProgressDialog(Activity activity, String msg, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is returned even when the activity is finishing and it was never shown, so
		// callers can dismiss it in either case.
		if (!activity.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	public static Dialog createLoadingDialog(Activity activity, String msg, boolean cancelable) {
		return createProgressDialog(activity, msg, cancelable);
	}

	public static void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(View view) {
		hideSoftInput(view);
	}

	public static void hideSoftKeyboard(View view) {
		hideSoftInput(view);
	}

	public static void hideEditKeyboard(EditText edit) {
		hideSoftInput(edit);
	}

	public static void showSoftInput(EditText edit) {
		if (edit == null) {
			return;
		}
		// The field is made focusable and given focus first, because the input method only opens
		// for a focused view. SHOW_IMPLICIT is a soft request, so the system may decline it.
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void showKeyboard(EditText edit) {
		showSoftInput(edit);
	}

	public static void showSoftKeyboard(EditText edit) {
		showSoftInput(edit);
	}

	public static void requestInputFocus(EditText edit) {
		showSoftInput(edit);
	}

	/** 输入框：光标移到末尾，底线用主题色。 */
	public static void setupEditText(EditText edit) {
		if (edit == null) {
			return;
		}
		// Puts the cursor after the last character.
		edit.setSelection(edit.getText().length());
		if (edit.getBackground() != null) {
			// mutate() gives this EditText its own copy of the background, so the colour filter
			// doesn't spread to other views sharing the same drawable.
			edit.getBackground().mutate().setColorFilter(AppConstants.themeColorPrimary, android.graphics.PorterDuff.Mode.SRC_ATOP);
		}
	}

	// ------------------------------------------------------------------ 背景样式

	private static GradientDrawable shape(int strokeWidth, int strokeColor, int fillColor, float[] radii) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.RECTANGLE);
		d.setColor(fillColor);
		// A width of 0 or less leaves the shape without a border.
		if (strokeWidth > 0) {
			d.setStroke(strokeWidth, strokeColor);
		}
		// radii holds eight values, an x and a y radius for each corner, clockwise from top-left.
		d.setCornerRadii(radii);
		return d;
	}

	/**
	 * 圆角矩形背景，按下时换色：边线宽 strokeWidth（像素），边线颜色（常态、按下），
	 * 填充颜色（常态、按下），圆角半径（像素）。
	 */
	public static void setShapeBackground(View view, int strokeWidth, int strokeColor, int strokePressedColor,
			int fillColor, int fillPressedColor, int radius) {
		if (view == null) {
			return;
		}
		float[] radii = new float[8];
		// All eight values are the same, giving evenly rounded corners.
		Arrays.fill(radii, radius);
		StateListDrawable sld = new StateListDrawable();
		// The pressed state must be added before the empty state set, which matches every state.
		// StateListDrawable uses the first match, so with the order reversed the pressed look
		// would never show.
		sld.addState(new int[]{android.R.attr.state_pressed}, shape(strokeWidth, strokePressedColor, fillPressedColor, radii));
		sld.addState(new int[]{}, shape(strokeWidth, strokeColor, fillColor, radii));
		view.setBackgroundDrawable(sld);
	}

	public static void setViewBackground(View view, int strokeWidth, int strokeColor, int strokePressedColor,
			int fillColor, int fillPressedColor, int radius) {
		setShapeBackground(view, strokeWidth, strokeColor, strokePressedColor, fillColor, fillPressedColor, radius);
	}

	public static void applyCornerStyle(View view, int strokeWidth, int strokeColor, int strokePressedColor,
			int fillColor, int fillPressedColor, int radius) {
		setShapeBackground(view, strokeWidth, strokeColor, strokePressedColor, fillColor, fillPressedColor, radius);
	}

	public static void setRoundCornerBackground(View view, int strokeWidth, int strokeColor, int strokePressedColor,
			int fillColor, int fillPressedColor, int radius) {
		setShapeBackground(view, strokeWidth, strokeColor, strokePressedColor, fillColor, fillPressedColor, radius);
	}

	public static void applyCardBackground(View view, int strokeWidth, int strokeColor, int strokePressedColor,
			int fillColor, int fillPressedColor, int radius) {
		setShapeBackground(view, strokeWidth, strokeColor, strokePressedColor, fillColor, fillPressedColor, radius);
	}

	public static void setRoundBackground(View view, int strokeWidth, int strokeColor, int strokePressedColor,
			int fillColor, int fillPressedColor, int radius) {
		setShapeBackground(view, strokeWidth, strokeColor, strokePressedColor, fillColor, fillPressedColor, radius);
	}

	/** 主题色填充的圆角按钮（四角半径各自给出，像素），按下时用次主题色。 */
	public static void setCornerRadius(View view, float topLeft, float topRight, float bottomRight, float bottomLeft) {
		if (view == null) {
			return;
		}
		// Each corner's radius is used for both its x and its y.
		float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
		StateListDrawable sld = new StateListDrawable();
		// A stroke width of 0 means no border. The pressed fill is the secondary theme colour, and
		// it is added first for the same reason as in setShapeBackground.
		sld.addState(new int[]{android.R.attr.state_pressed}, shape(0, 0, AppConstants.themeColorSecondary, radii));
		sld.addState(new int[]{}, shape(0, 0, AppConstants.themeColorPrimary, radii));
		view.setBackgroundDrawable(sld);
	}

	public static void setCornerRadii(View view, float topLeft, float topRight, float bottomRight, float bottomLeft) {
		setCornerRadius(view, topLeft, topRight, bottomRight, bottomLeft);
	}

	public static void setRoundedBackground(View view, float topLeft, float topRight, float bottomRight, float bottomLeft) {
		setCornerRadius(view, topLeft, topRight, bottomRight, bottomLeft);
	}

	public static void setCornerRadius(View view, float radius) {
		setCornerRadius(view, radius, radius, radius, radius);
	}

	/** 主题色填充、圆角 radiusDp 的按钮。 */
	public static void setRoundStyle(View view, int radiusDp) {
		if (view == null) {
			return;
		}
		// The radius is converted from dp to pixels before use.
		setCornerRadius(view, dipToPx(view.getContext(), radiusDp));
	}

	public static void applyTextSize(View view, int radiusDp) {
		setRoundStyle(view, radiusDp);
	}

	public static void setButtonStyle(View view, int radiusDp) {
		setRoundStyle(view, radiusDp);
	}

	public static void setButtonStyle(View view) {
		setRoundStyle(view, 4);
	}

	public static void styleButton(View view) {
		setRoundStyle(view, 4);
	}

	public static void setThemeBackground(View view) {
		setRoundStyle(view, 4);
	}

	public static void setHighlightBackground(View view) {
		setRoundStyle(view, 4);
	}

	public static void applyTextStyle(View view) {
		setRoundStyle(view, 4);
	}

	/** 主题色描边、透明填充的圆角框，文字用主题色；边线宽与圆角以 dp 计。 */
	public static void setCornerStyle(View view, int strokeDp, int radiusDp) {
		if (view == null) {
			return;
		}
		Context c = view.getContext();
		// Stroke width and radius are converted from dp. The pressed fill is the primary colour at
		// 20% alpha, from getSelectedColor.
		int stroke = dipToPx(c, strokeDp);
		setShapeBackground(view, stroke, AppConstants.themeColorPrimary, AppConstants.themeColorSecondary,
				Color.TRANSPARENT, getSelectedColor(AppConstants.themeColorPrimary), dipToPx(c, radiusDp));
		if (view instanceof TextView) {
			((TextView) view).setTextColor(AppConstants.themeColorPrimary);
		}
	}

	public static void setThemeBorder(View view) {
		setCornerStyle(view, 1, 4);
	}

	/** 按下时显示浅灰色遮罩。 */
	public static void setClickEffect(View view) {
		if (view == null) {
			return;
		}
		StateListDrawable sld = new StateListDrawable();
		// 0x1a is 26 of 255, about 10% black laid over the view while it is pressed; otherwise the
		// background is transparent.
		sld.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x1a000000));
		sld.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
		view.setBackgroundDrawable(sld);
	}

	// ------------------------------------------------------------------ 通知

	/**
	 * 通知栏文字颜色：设置里选的状态栏文字颜色（AppSettings 第 38 项，-1 为跟随系统）。
	 * 跟随系统时返回 -100，调用方保留布局自己的颜色。
	 */
	public static int getThemeColor() {
		int style = AppSettings.getInstance(ApplicationManager.appContext).getFontSize();
		switch (style) {
			case 0:
				return Color.WHITE;
			case 1:
				return Color.BLACK;
			case 2:
				return AppConstants.themeColorPrimary;
			default:
				return -100;
		}
	}

	public static int getNotificationColor() {
		return getThemeColor();
	}

	public static int getNotificationTextColor() {
		return getThemeColor();
	}

	public static int getNoticeTextColor() {
		return getThemeColor();
	}

	/** 通知栏小图标。 */
	public static int getNotificationIcon() {
		return R.drawable.icon;
	}

	public static int getSmallIconRes() {
		return getNotificationIcon();
	}

	public static int getNoticeIcon() {
		return getNotificationIcon();
	}

	/**
	 * 提醒的 PendingIntent 请求码与通知 id：记录 id 乘 10 再加类型（1 为记录提醒，2 为公众提醒），
	 * 两类不会撞号。
	 */
	public static int getRequestCode(Context context, int id, int type) {
		// Example: record 42 with type 1 gives 421, and with type 2 gives 422. The last digit
		// keeps the two types apart for the same id.
		return id * 10 + type;
	}

	public static int getNoticeRequestCode(Context context, int id, int type) {
		return getRequestCode(context, id, type);
	}

	public static int getAlarmRequestCode(Context context, int id, int type) {
		return getRequestCode(context, id, type);
	}

	public static int buildRequestCode(Context context, int id, int type) {
		return getRequestCode(context, id, type);
	}

	public static int getNotificationId(Context context, int id, int type) {
		return getRequestCode(context, id, type);
	}

	public static int getNoticeKey(Context context, int id, int type) {
		return getRequestCode(context, id, type);
	}

	public static int getNotificationIndex(Context context, int id, int type) {
		return getRequestCode(context, id, type);
	}

	/** 精确闹钟：19 起用 setExact，23 起用 setExactAndAllowWhileIdle。 */
	public static void setAlarm(AlarmManager am, int type, long triggerAt, PendingIntent operation) {
		if (am == null || operation == null) {
			return;
		}
		// From API 23 the alarm is exact even in Doze, from 19 it is exact, and before 19 plain
		// set already fires at the exact time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			am.setExactAndAllowWhileIdle(type, triggerAt, operation);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(type, triggerAt, operation);
		} else {
			am.set(type, triggerAt, operation);
		}
	}

	// ------------------------------------------------------------------ 天气

	/**
	 * 现在是否白天：在当天的日出、日落之间（"HH:mm"）；没有日出日落时以 6:00 到 18:00 为白天。
	 */
	public static boolean isDaytime(ForecastDay day) {
		// Times are counted in minutes since midnight, so the 6:00 and 18:00 defaults are 360 and
		// 1080.
		int sunrise = 6 * 60, sunset = 18 * 60;
		if (day != null) {
			sunrise = parseMinutes(day.sunrise, sunrise);
			sunset = parseMinutes(day.sunset, sunset);
		}
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		// Sunrise is inclusive and sunset exclusive. Each of the two falls back to its own default
		// when it can't be parsed.
		return now >= sunrise && now < sunset;
	}

	private static int parseMinutes(String hhmm, int def) {
		try {
			// Example: "06:45" gives 405. A null value, a missing minute part or a non-number
			// returns def through the catch.
			String[] parts = hhmm.trim().split(":");
			return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
		} catch (Exception e) {
			return def;
		}
	}

	public static boolean isDayTime(ForecastDay day) {
		return isDaytime(day);
	}

	public static boolean useDayWeather(ForecastDay day) {
		return isDaytime(day);
	}

	public static boolean checkDayFlag(ForecastDay day) {
		return isDaytime(day);
	}

	public static boolean checkNightFlag(ForecastDay day) {
		return isDaytime(day);
	}

	public static boolean isDayForecast(ForecastDay day) {
		return isDaytime(day);
	}

	public static boolean preferDayWeather(ForecastDay day) {
		return isDaytime(day);
	}

	public static boolean isDaytimeForecast(ForecastDay day) {
		return isDaytime(day);
	}

	public static boolean useAltDayIcon(ForecastDay day) {
		return isDaytime(day);
	}

	public static boolean getDayNightFlag(ForecastDay day) {
		return isDaytime(day);
	}

	public static boolean isNightTime(ForecastDay day) {
		return isDaytime(day);
	}

	public static boolean isNightForecast(ForecastDay day) {
		return isDaytime(day);
	}

	/** 当前时段（白天或夜间）的天气名称。 */
	public static String getWeatherName(ForecastDay day) {
		// day must not be null here: isDaytime accepts null, but the field read after it does not.
		return isDaytime(day) ? day.dayType : day.nightType;
	}

	/** 当前时段（白天或夜间）的天气代码。 */
	public static int getWeatherCode(ForecastDay day) {
		return isDaytime(day) ? day.dayIcon : day.nightIcon;
	}

	/** 城市列表里的一句天气：天气名称和温度范围，如“多云 12~20℃”。 */
	public static String getWeatherSummary(ForecastDay day) {
		String low = extractDigits(day.low);
		String high = extractDigits(day.high);
		// The range is added only when both temperatures contain digits. A low of "12℃" and a high
		// of "20℃" give " 12~20℃".
		String range = TextUtils.isEmpty(low) || TextUtils.isEmpty(high) ? "" : " " + low + "~" + high + "℃";
		return getWeatherName(day) + range;
	}

	// ------------------------------------------------------------------ 链接

	/**
	 * 应用内能处理的链接：本应用的 zhwnl:// 链接交给 DealIntentActivity；tel:、mailto:、market: 及
	 * 其它应用的链接交给能打开它的应用。http(s) 链接和没有应用能打开的链接返回 false，由调用方
	 * 在网页里打开。
	 */
	public static boolean handleUrl(Context context, String url) {
		Intent intent = new Intent();
		// resolveIntent fills intent with ACTION_VIEW, the link and, for the app's own links, the
		// component. False means the caller opens the link as a web page.
		if (!resolveIntent(context, url, intent)) {
			return false;
		}
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-activity context needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// A failed launch also returns false, so the caller falls back to the web page.
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 把能在应用内打开的链接填进 intent（见 handleUrl），能打开时返回 true。 */
	public static boolean resolveIntent(Context context, String url, Intent intent) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String u = url.trim();
		// Web-like schemes are matched case-insensitively and are always left to the caller.
		String lower = u.toLowerCase(Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("javascript:")
				|| lower.startsWith("about:") || lower.startsWith("file:")) {
			return false;
		}
		Uri uri = Uri.parse(u);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		// The check for the app's own scheme is case-sensitive, and a match goes straight to
		// DealIntentActivity without asking the package manager.
		if (u.startsWith(APP_SCHEME)) {
			intent.setComponent(new ComponentName(context, cn.ralvitor.ecalendar.DealIntentActivity.class));
			return true;
		}
		// Other links count as handled only if some installed activity resolves them. The intent
		// is filled even when none does.
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
		return infos != null && !infos.isEmpty();
	}

	public static boolean tryOpenUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean handleSpecialUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean handleUrlScheme(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean handleSchemeUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean handleNativeUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean openSchemeUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean handleAppUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean openSpecialUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean isSpecialUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean isInternalUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean isBlockedUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean isAppInstalled(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean handleInternalUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	public static boolean interceptUrl(Context context, String url) {
		return handleUrl(context, url);
	}

	/**
	 * 广告内链 zhwnl://ad?url=目标地址：目标能在应用内打开就打开，否则在网页中打开（带上广告 id）。
	 * 没有目标地址时返回 false。
	 */
	public static boolean handleAdScheme(Context context, String url, int adItemId) {
		// Only the url query parameter is used. The result is true whenever that parameter is
		// present, even when the target goes to the web view.
		String target = Uri.parse(url).getQueryParameter("url");
		if (TextUtils.isEmpty(target)) {
			return false;
		}
		if (!handleUrl(context, target)) {
			Intent intent = new Intent(context, cn.ralvitor.ecalendar.WebViewActivity.class);
			intent.putExtra("webUrl", target);
			intent.putExtra("ad_item_id", adItemId);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
		return true;
	}

	/** 链接的查询参数放进 intent；数字型的编号（id、act_id、order_id）放成 long。 */
	private static void putQueryExtras(Intent intent, String url) {
		Uri uri = Uri.parse(url);
		// Example: "?id=12&name=a" puts id in as the long 12 and name as the string "a". If id,
		// act_id or order_id isn't a number, the parse throws before continue is reached, and the
		// value goes in as a string.
		for (String key : uri.getQueryParameterNames()) {
			String value = uri.getQueryParameter(key);
			if ("id".equals(key) || "act_id".equals(key) || "order_id".equals(key)) {
				try {
					intent.putExtra(key, Long.parseLong(value));
					continue;
				} catch (Exception e) {
				}
			}
			intent.putExtra(key, value);
		}
	}

	private static void startFromLink(Context context, Intent intent, Bundle extras) {
		// Extras are added after the query extras, so a caller's value replaces a link value with
		// the same key.
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** zhwnl://pay?act_id=&order_id=&payment_info=：打开支付页。 */
	public static void openPay(Context context, String url, Bundle extras) {
		Intent intent = new Intent(context, cn.ralvitor.ecalendar.tools.pay.SsyPayActivity.class);
		putQueryExtras(intent, url);
		startFromLink(context, intent, extras);
	}

	/**
	 * zhwnl://login?...：链接交给 LoginRedirectHandler，已登录打开授权页，未登录打开登录页（登录后再转授权页）；
	 * direct_type 为数字时按数字传。
	 */
	public static void openLogin(Context context, String url, Bundle extras) {
		// context must be an Activity, because the query values are written into that activity's
		// current intent instead of a new one.
		Intent intent = ((Activity) context).getIntent();
		putQueryExtras(intent, url);
		String direct = Uri.parse(url).getQueryParameter("direct_type");
		if (!TextUtils.isEmpty(direct)) {
			try {
				// A numeric direct_type replaces the string putQueryExtras stored under the same
				// key; a non-number stays a string.
				intent.putExtra("direct_type", Integer.parseInt(direct));
			} catch (NumberFormatException e) {
			}
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		cn.ralvitor.ecalendar.event.EventData data = new cn.ralvitor.ecalendar.event.EventData();
		data.setUrl(url);
		data.setActivity((Activity) context);
		cn.ralvitor.ecalendar.event.EventDispatcher dispatcher = cn.ralvitor.ecalendar.event.EventDispatcher.getInstance();
		// Handlers are cleared first, so LoginRedirectHandler is the only one that sees this data.
		dispatcher.clearHandlers();
		dispatcher.addHandler(new cn.ralvitor.ecalendar.event.LoginRedirectHandler());
		dispatcher.handle(data);
	}

	/** zhwnl://tools/post?topic_id=&topic_name=：打开发帖页。 */
	public static void openPost(Context context, String url, Bundle extras) {
		Intent intent = new Intent(context, cn.ralvitor.ecalendar.tools.life.LifePublishActivity.class);
		putQueryExtras(intent, url);
		startFromLink(context, intent, extras);
	}

	/** zhwnl://tools/publicalert?id=：带 id 打开那条公众提醒，没有 id 打开公众提醒首页。 */
	public static void openPublicAlert(String url, Context context, Bundle extras) {
		Intent intent;
		// An empty id counts as no id.
		if (!TextUtils.isEmpty(Uri.parse(url).getQueryParameter("id"))) {
			intent = new Intent(context, cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity.class);
		} else {
			intent = new Intent(context, cn.ralvitor.ecalendar.tools.pubnotice.main.PublicNoticeMainActivity.class);
		}
		putQueryExtras(intent, url);
		startFromLink(context, intent, extras);
	}

	/**
	 * zhwnl://main/adddata?sub_catid=&type=&date=：打开添加页。sub_catid 为 1003 到 1005 时打开生日、
	 * 纪念日、倒数日的添加页，否则按 type 打开记录添加页。date 为 yyyyMMdd 或 yyyy-M-d；没有日期时，
	 * defaultToday 为真就用今天。
	 */
	public static void addData(Activity activity, String url, boolean defaultToday) {
		Uri uri = Uri.parse(url);
		// A missing or unparsable sub_catid becomes 0 and leads to the record page, where type
		// defaults to 1.
		int subCatId = parseIntOr(uri.getQueryParameter("sub_catid"), 0);
		int[] date = parseLinkDate(uri.getQueryParameter("date"));
		if (date == null && defaultToday) {
			date = getTodayDate();
		}
		Intent intent;
		if (subCatId >= 1003 && subCatId <= 1005) {
			intent = new Intent(activity, cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity.class);
			intent.putExtra("sub_catid", subCatId);
		} else {
			intent = new Intent(activity, cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity.class);
			intent.putExtra("type", parseIntOr(uri.getQueryParameter("type"), 1));
		}
		// The day goes under the extra key "date". With no parsable date and defaultToday false,
		// no date extras are sent.
		if (date != null) {
			intent.putExtra("year", date[0]);
			intent.putExtra("month", date[1]);
			intent.putExtra("date", date[2]);
		}
		activity.startActivity(intent);
	}

	private static int parseIntOr(String s, int def) {
		try {
			// Null input throws inside the try and returns def, as does any text that isn't an
			// integer.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static int[] parseLinkDate(String s) {
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		try {
			// Exactly eight digits are split 4/2/2. Anything else is split on dashes, so month and
			// day may have one digit. Values are not range-checked, and too few parts or
			// non-numbers give null.
			if (s.matches("\\d{8}")) {
				return new int[]{Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)),
						Integer.parseInt(s.substring(6, 8))};
			}
			String[] p = s.split("-");
			return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
		} catch (Exception e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ 截屏分享

	/**
	 * 系统刚存下的截屏（uri 指向的图片，或图库里最新的一张，文件名含 screenshot 且是十秒内存的）
	 * 复制成临时目录下的 shot.jpg，供分享用。成功时返回 true。
	 */
	public static boolean prepareShareImage(Context context, Uri uri) {
		if (uri == null) {
			return false;
		}
		Cursor c = null;
		String path = null;
		long added = 0;
		try {
			// DATA is the file path and DATE_ADDED is in seconds. Sorting newest first means that
			// for a collection uri the first row is the latest image.
			String[] projection = {android.provider.MediaStore.Images.Media.DATA,
					android.provider.MediaStore.Images.Media.DATE_ADDED};
			c = context.getContentResolver().query(uri, projection, null, null,
					android.provider.MediaStore.Images.Media.DATE_ADDED + " desc");
			if (c != null && c.moveToFirst()) {
				path = c.getString(0);
				added = c.getLong(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// The path must contain "screenshot" in any letter case.
		if (TextUtils.isEmpty(path) || !path.toLowerCase(Locale.US).contains("screenshot")) {
			return false;
		}
		// DATE_ADDED is in seconds, so the clock is divided by 1000, and the image must be no more
		// than 10 seconds away in either direction. A missing date (0) skips this check.
		if (added > 0 && Math.abs(System.currentTimeMillis() / 1000 - added) > 10) {
			return false;
		}
		try {
			File dir = new File(AppConstants.tempDir);
			dir.mkdirs();
			java.io.InputStream in = new java.io.FileInputStream(path);
			// Always writes the same file name, replacing the previous copy.
			java.io.OutputStream out = new java.io.FileOutputStream(new File(dir, "shot.jpg"));
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean canShareUri(Context context, Uri uri) {
		return prepareShareImage(context, uri);
	}

	public static boolean isValidShareUri(Context context, Uri uri) {
		return prepareShareImage(context, uri);
	}

	public static boolean isUriValid(Context context, Uri uri) {
		return prepareShareImage(context, uri);
	}

	public static boolean isScreenshot(Context context, Uri uri) {
		return prepareShareImage(context, uri);
	}

	public static boolean canAccessUri(Context context, Uri uri) {
		return prepareShareImage(context, uri);
	}

	public static boolean isScreenshotValid(Context context, Uri uri) {
		return prepareShareImage(context, uri);
	}

	public static boolean saveShareImage(Context context, Uri uri) {
		return prepareShareImage(context, uri);
	}

	/**
	 * 图片的本地路径：本地文件原样返回，网络图片有缓存时返回缓存文件，否则返回地址本身。
	 */
	public static String getImagePath(Context context, String url, String dir, boolean original) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return url;
		}
		// For the original image -1 is passed; otherwise the screen width is passed as the wanted
		// width.
		return ImageCacheManager.getInstance(context).getLocalPath(url, original ? -1 : AppConstants.screenWidth);
	}

	// ------------------------------------------------------------------ 启动与提醒

	/**
	 * 启动时的准备：让后台服务跑起来，再重排提醒与闹钟（见 init）。
	 */
	public static void initApp(Activity activity) {
		// The background service is started before the reschedule broadcasts go out.
		checkAppState(activity);
		init();
	}

	/**
	 * 重排提醒与闹钟：通知 NoticesReceiver 按当前时间重排各类提醒，通知 AlarmsReceiver 设定下一个闹钟。
	 */
	public static void init() {
		Context context = ApplicationManager.appContext;
		// Before the application context is set, this does nothing.
		if (context == null) {
			return;
		}
		sendAppBroadcast(context, new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged"));
		sendAppBroadcast(context, new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_READNEXTALARM"));
	}

	/** 后台服务（MyService）没在运行时启动它。 */
	public static void checkAppState(Context context) {
		try {
			context.startService(new Intent(context, cn.ralvitor.ecalendar.service.MyService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void sendAppBroadcast(Context context, Intent intent) {
		// setPackage limits the broadcast to this app's own receivers.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/** 某条闹钟改了：取消它已设的闹钟，reschedule 时让 AlarmsReceiver 重新设定下一个。 */
	public static void updateAlarm(Context context, int alarmId, boolean reschedule) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// To cancel, the PendingIntent must match the one the alarm was set with: the same request
		// code (type 1) and the same action. Extras are not part of that match.
		am.cancel(PendingIntent.getBroadcast(context, getRequestCode(context, alarmId, 1),
				new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_GETNEEDREMINDID"), 0));
		if (reschedule) {
			sendAppBroadcast(context, new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_DBCHANGED"));
		}
	}

	/** 某条提醒改了：让 NoticesReceiver 取消它已设的提醒并重排。 */
	public static void updateNotice(Context context, int noticeId) {
		Intent intent = new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_UpdateOneNotice");
		intent.putExtra("noticeId", noticeId);
		sendAppBroadcast(context, intent);
	}

	/** 节日、节气与调休提醒（消息类型 5）打开、且明天是调休上班日时为真：当晚提醒明天照常上班。 */
	public static boolean isHolidayNoticeEnabled() {
		cn.ralvitor.ecalendar.common.ECalendarPrefs prefs = cn.ralvitor.ecalendar.common.ECalendarPrefs.getInstance(ApplicationManager.appContext);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Both must hold: message type 5 is enabled, and tomorrow's holiday type is 1 for the
		// value from getWhereFes.
		return prefs.isMessageType(5) && HolidayManager.queryHolidayType(ApplicationManager.appContext, tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DATE), prefs.getWhereFes()) == 1;
	}

	/** 记事本加了锁时，搜索里不显示记事。 */
	public static boolean isNoteHidden(Context context) {
		return ApplicationManager.getInstance().getLockedManager().isEnabled();
	}

	/** 节日列表重建前清掉缓存的节日数据（HolidayManager.getFestivalEvents 读的那份）。 */
	public static void clearFestivalCache(Context context) {
		CacheManager cache = CacheManager.getInstance(context);
		// Both the stored cache and the in-memory dayEvents collection are cleared, so neither can
		// serve old festival data.
		cache.deleteCache("FestivalEvents");
		ApplicationManager.dayEvents.clear();
	}

	/** 同步完成后记下本地数据所属的账号。 */
	public static void saveAccount(Application app, String account) {
		app.getSharedPreferences("SyncAccount", Context.MODE_PRIVATE).edit()
				.putString("account", account == null ? "" : account).commit();
	}

	/**
	 * 安装包里附带的动作数据（邀请注册等），写在安装包 zip 的注释里；没有时为空串。
	 */
	public static String getActionData(Context context) {
		java.util.zip.ZipFile zip = null;
		try {
			// sourceDir is the installed package file, and the zip comment is read from its end
			// record. Any read failure gives "", and the file is closed in every case.
			zip = new java.util.zip.ZipFile(context.getApplicationInfo().sourceDir);
			String comment = zip.getComment();
			return comment == null ? "" : comment.trim();
		} catch (Exception e) {
			return "";
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 从开始到结束所跨的每一天各一条，timeMillis 为那天零点；至少一条。 */
	public static ArrayList<cn.ralvitor.ecalendar.bean.DateTimeRecord> getDayRecords(long start, long stop) {
		ArrayList<cn.ralvitor.ecalendar.bean.DateTimeRecord> records = new ArrayList<cn.ralvitor.ecalendar.bean.DateTimeRecord>();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start);
		// Every record keeps the start's hour, even on the later days.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// The do-while yields at least one record, even when stop is before start, and at most
		// 366. Example: a start at 23:00 on one day and a stop at 01:00 two days later give three
		// records, each with hour 23.
		do {
			cn.ralvitor.ecalendar.bean.DateTimeRecord r = new cn.ralvitor.ecalendar.bean.DateTimeRecord();
			r.year = c.get(Calendar.YEAR);
			r.month = c.get(Calendar.MONTH) + 1;
			r.day = c.get(Calendar.DATE);
			r.hour = hour;
			r.timeMillis = c.getTimeInMillis();
			records.add(r);
			c.add(Calendar.DATE, 1);
		} while (c.getTimeInMillis() <= stop && records.size() < 366);
		return records;
	}

	/**
	 * 记事正文：文字（换行成 &lt;br&gt;）一段，其后每张图片一段 &lt;img src="路径"/&gt;，
	 * mediaIds 中有这张图的媒体 id 时一并写上。
	 */
	public static String buildNoteText(String content, ArrayList<cn.ralvitor.ecalendar.bean.Attachment> medias,
			Hashtable<String, String> mediaIds) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(content)) {
			// htmlEncode runs before newlines become <br>, so user text can't form tags while the
			// added breaks stay real tags.
			sb.append("<p>").append(TextUtils.htmlEncode(content).replace("\n", "<br>")).append("</p>");
		}
		if (medias != null) {
			for (cn.ralvitor.ecalendar.bean.Attachment a : medias) {
				// Entries without a file path are skipped.
				if (a == null || TextUtils.isEmpty(a.filePath)) {
					continue;
				}
				sb.append("<p><img src=\"").append(a.filePath).append("\" ");
				// mediaIds is keyed by file path.
				if (mediaIds != null && mediaIds.containsKey(a.filePath)) {
					sb.append(" media_id=\"").append(mediaIds.get(a.filePath)).append("\"");
				}
				sb.append("/></p>");
			}
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ 系统日历

	/**
	 * 系统日历里的一次日程转成记录（lineType 8，extraToggle1 标明来自系统日历，原日程放在
	 * sysCalendarItemBean），开始时间即提醒时间。
	 */
	public static CalendarRecordBean toRecordBean(CalendarDay day, Context context) {
		CalendarRecordBean bean = new CalendarRecordBean();
		// The event id is narrowed to int.
		bean.id = (int) day.eventId;
		bean.lineType = 8;
		bean.subCatId = 8002;
		bean.extraToggle1 = true;
		bean.sysCalendarItemBean = day;
		bean.title = day.title == null ? "" : day.title;
		bean.note = day.description == null ? "" : day.description;
		bean.isNormal = 1;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day.startMillis);
		bean.startYear = bean.notifyYear = c.get(Calendar.YEAR);
		bean.startMonth = bean.notifyMonth = c.get(Calendar.MONTH) + 1;
		bean.startDate = bean.notifyDate = c.get(Calendar.DATE);
		// All-day events start and notify at 00:00.
		bean.startHour = bean.notifyHour = day.allDay ? 0 : c.get(Calendar.HOUR_OF_DAY);
		bean.startMinute = bean.notifyMinute = day.allDay ? 0 : c.get(Calendar.MINUTE);
		bean.timeMillis = day.startMillis;
		bean.recordBean = new DataRecordBean();
		bean.recordBean.is_allday = day.allDay ? 1 : 0;
		bean.recordBean.end_date = day.endMillis;
		return bean;
	}

	public static CalendarEvent toCalendarEvent(CalendarDay day, Context context) {
		return toRecordBean(day, context);
	}

	/** 跨天日程在某一天的那条记录：日期是那一天，时刻仍是日程的开始时刻。 */
	public static CalendarRecordBean buildCalendarRecord(CalendarDay day, int year, int month, int date, Context context) {
		CalendarRecordBean bean = toRecordBean(day, context);
		// Only the date changes; hour and minute stay those of the event's start.
		bean.startYear = bean.notifyYear = year;
		bean.startMonth = bean.notifyMonth = month;
		bean.startDate = bean.notifyDate = date;
		return bean;
	}

	/**
	 * 记录写成系统日历日程：标题、备注、地点、起止时间、全天、重复规则和提醒（方法为 reminderMethod，
	 * 0 为系统默认）。记录本来自系统日历时带上原日程的 id 和日历 id。
	 */
	public static void fillSystemEvent(Context context, CalendarEventModel event, CalendarRecordBean record,
			int reminderMethod) {
		event.title = record.title == null ? "" : record.title;
		event.description = record.note == null ? "" : record.note;
		if (record.sysCalendarItemBean != null) {
			event.id = record.sysCalendarItemBean.eventId;
			event.calendarId = record.sysCalendarItemBean.calendarId;
		}
		// All-day comes from recordBean; without a recordBean the event is timed.
		boolean allDay = record.recordBean != null && record.recordBean.is_allday == 1;
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() zeroes the milliseconds, and the seconds are set to 0, so the start lands on a
		// whole minute.
		c.set(record.startYear, record.startMonth - 1, record.startDate, allDay ? 0 : record.startHour,
				allDay ? 0 : record.startMinute, 0);
		event.start = c.getTimeInMillis();
		event.allDay = allDay;
		long end = record.recordBean != null ? record.recordBean.end_date : 0;
		// A missing end, or one that isn't after the start, becomes the start plus one day for
		// all-day events or plus one hour otherwise.
		if (end <= event.start) {
			end = event.start + (allDay ? 24L * 60 * 60 * 1000 : 60L * 60 * 1000);
		}
		event.end = end;
		if (record.recordBean != null && record.recordBean.place != null) {
			event.location = TextUtils.isEmpty(record.recordBean.place.name) ? record.recordBean.place.address
					: record.recordBean.place.name;
		}
		event.rrule = buildRRule(record);
		// The list is cleared first so that filling the same model again doesn't duplicate
		// reminders.
		event.reminders.clear();
		if (record.recordBean != null && record.recordBean.advances != null) {
			for (long advance : record.recordBean.advances) {
				if (advance >= 0) {
					// Each non-negative advance is divided by 60 before it becomes an entry;
					// negative advances are skipped.
					event.reminders.add(CalendarEventModel.ReminderEntry.create((int) (advance / 60), reminderMethod));
				}
			}
		}
	}

	public static void syncSystemCalendar(Context context, CalendarEventModel event, CalendarRecordBean record,
			int reminderMethod) {
		fillSystemEvent(context, event, record, reminderMethod);
	}

	/** 记录的重复周期写成 RRULE；不重复时为空串。 */
	private static String buildRRule(CalendarRecordBean record) {
		String rule;
		switch (record.cycle) {
			case 1:
				rule = "FREQ=YEARLY";
				break;
			case 2:
				rule = "FREQ=MONTHLY";
				break;
			case 3:
				// A weekly cycle with all seven days becomes DAILY.
				if ((record.cycleWeek & 127) == 127) {
					rule = "FREQ=DAILY";
				} else {
					String[] names = {"MO", "TU", "WE", "TH", "FR", "SA", "SU"};
					StringBuilder days = new StringBuilder();
					// Days come Monday first, matching the names array, so mask 84 gives
					// "FREQ=WEEKLY;BYDAY=MO,WE,FR". An empty mask gives plain WEEKLY.
					for (int d : parseWeekDays(cycleWeekToBits(record.cycleWeek))) {
						if (days.length() > 0) days.append(',');
						days.append(names[d - 1]);
					}
					rule = days.length() > 0 ? "FREQ=WEEKLY;BYDAY=" + days : "FREQ=WEEKLY";
				}
				break;
			case 4:
				// The interval is at least 1.
				rule = "FREQ=MONTHLY;INTERVAL=" + Math.max(1, record.cycleWeek);
				break;
			case 5:
				rule = "FREQ=DAILY;INTERVAL=" + Math.max(1, record.cycleWeek);
				break;
			case 7:
				rule = "FREQ=WEEKLY;INTERVAL=" + Math.max(1, record.cycleWeek);
				break;
			default:
				return "";
		}
		if (record.recordBean != null && record.recordBean.stop_date > 0) {
			// UNTIL is written as UTC in RFC 5545 basic form with a trailing Z; stop_date is in
			// epoch milliseconds.
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
			f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			rule += ";UNTIL=" + f.format(new Date(record.recordBean.stop_date));
		}
		return rule;
	}

	/** 记录的重复说法（见 getCycleText），设了截止日期时加上“至 年-月-日”。 */
	public static String getRepeatText(CalendarRecordBean record) {
		String text = getCycleText(record.cycle, record.cycleWeek);
		// The end date is added only for repeating records, and it is shown in the local time
		// zone, unlike the UTC UNTIL in buildRRule.
		if (record.cycle != 0 && record.recordBean != null && record.recordBean.stop_date > 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(record.recordBean.stop_date);
			text += " 至" + c.get(Calendar.YEAR) + "-" + formatTwoDigits(c.get(Calendar.MONTH) + 1) + "-"
					+ formatTwoDigits(c.get(Calendar.DATE));
		}
		return text;
	}

	// ------------------------------------------------------------------ 黄历

	private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
	private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
	/** 六十甲子纳音，两个干支一组。 */
	private static final String[] NAYIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水",
			"城头土", "白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "砂中金", "山下火",
			"平地木", "壁上土", "金箔金", "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土",
			"天上火", "石榴木", "大海水"};
	/** 喜神方位，按天干。 */
	private static final String[] XI_SHEN = {"东北", "西北", "西南", "正南", "东南", "东北", "西北", "西南", "正南", "东南"};
	/** 福神方位，按天干。 */
	private static final String[] FU_SHEN = {"东南", "东南", "正东", "正东", "正北", "正南", "西南", "西南", "西北", "西北"};
	/** 财神方位，按天干。 */
	private static final String[] CAI_SHEN = {"东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东", "正南", "正南"};
	/** 煞方，按地支序号 % 4：申子辰煞南，巳酉丑煞东，寅午戌煞北，亥卯未煞西。 */
	private static final String[] SHA = {"南", "东", "北", "西"};

	/**
	 * 时辰（干支序号，0 为甲子）的信息，以 "&" 分隔七项：干支、冲（生肖）、煞（方位）、纳音、
	 * 喜神、福神、财神方位。
	 */
	public static String getShiChenInfo(int ganzhi) {
		// The double modulo maps any int, negatives included, into 0..59, so -1 becomes 59, 癸亥.
		// Stem and branch are n % 10 and n % 12; this works because 60 is the least common
		// multiple of 10 and 12.
		int n = ((ganzhi % 60) + 60) % 60;
		int gan = n % 10, zhi = n % 12;
		// The clash is the animal six branches away. The nayin index is n / 2 because each pair of
		// ganzhi shares one. Example: 0 gives "甲子&冲马&煞南&海中金&喜神东北&福神东南&财神东北".
		return GAN[gan] + ZHI[zhi]
				+ "&冲" + ANIMALS[(zhi + 6) % 12]
				+ "&煞" + SHA[zhi % 4]
				+ "&" + NAYIN[n / 2]
				+ "&喜神" + XI_SHEN[gan]
				+ "&福神" + FU_SHEN[gan]
				+ "&财神" + CAI_SHEN[gan];
	}

	/** 当日诸神方位（按日干），以 & 分隔，黄历页按下标读取：0 财神、1 喜神、2 福神。 */
	public static String getDayLuck(int ganzhi) {
		int gan = ((ganzhi % 60) + 60) % 60 % 10;
		// The order here is 财神, 喜神, 福神, which differs from getShiChenInfo's order.
		return "财神" + CAI_SHEN[gan] + "&喜神" + XI_SHEN[gan] + "&福神" + FU_SHEN[gan];
	}

	// ------------------------------------------------------------------ 图片地址

	/** 不小于 width 的最小档位宽度；超过最大档时取最大档。 */
	public static int getWidthSuffix(int width) {
		// Example: a width of 500 gives 640, anything over 1280 gives 1280, and 0 or less gives
		// 120.
		for (int size : imageSizes) {
			if (size >= width) {
				return size;
			}
		}
		return imageSizes[imageSizes.length - 1];
	}

	public static int getImageWidthLevel(int width) {
		return getWidthSuffix(width);
	}

	/**
	 * 图片服务器地址按屏幕宽度取合适档位：去掉原有的宽度后缀，再接上 "!w宽度.jpg"。
	 * 其它地址原样返回。
	 */
	public static String processImageUrl(String url) {
		// Only urls on the image host named in the code are rewritten.
		if (TextUtils.isEmpty(url) || !url.contains("static.imagehost.example")) {
			return url;
		}
		// Every existing "!w<digits>.jpg" piece is removed before the new one is appended. So
		// ".../a.jpg!w320.jpg" on a 700-pixel-wide screen becomes ".../a.jpg!w720.jpg".
		return url.replaceAll("!w[0-9]*\\.jpg", "") + "!w" + getWidthSuffix(AppConstants.screenWidth) + ".jpg";
	}

	/**
	 * 把游标的全部行复制到内存里的 MatrixCursor，原游标读到末尾。
	 */
	public static MatrixCursor toMatrixCursor(Cursor cursor) {
		String[] columns = cursor.getColumnNames();
		MatrixCursor matrixCursor = new MatrixCursor(columns);
		// Rewinding first means every row is copied, wherever the cursor stood.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				// The type is read per row and column, because SQLite values in one column can
				// differ in type from row to row.
				switch (cursor.getType(i)) {
				case Cursor.FIELD_TYPE_INTEGER:
					row[i] = cursor.getLong(i);
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					row[i] = cursor.getDouble(i);
					break;
				case Cursor.FIELD_TYPE_BLOB:
					row[i] = cursor.getBlob(i);
					break;
				case Cursor.FIELD_TYPE_NULL:
					row[i] = null;
					break;
				default:
					row[i] = cursor.getString(i);
					break;
				}
			}
			matrixCursor.addRow(row);
		}
		// The source cursor is not closed; the caller still owns it.
		return matrixCursor;
	}
}
