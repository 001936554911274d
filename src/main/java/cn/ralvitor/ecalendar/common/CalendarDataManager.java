/*
 * Loads calendar events from the system calendar for a whole month, for one day, or by title. It
 * uses CalendarInstanceQuery on Ice Cream Sandwich and later, and CalendarEventLoader on older
 * releases. Month and day results are kept in a static Hashtable keyed by date digits, and
 * getMonthDays reads from it before querying. Providers are created lazily, and release drops them
 * with the caches so that the next load creates them again.
 */
package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.os.Build;
import android.text.format.Time;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarInstanceQuery;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarTitleQuery;
import cn.ralvitor.ecalendar.tools.systemcalendar.under4.CalendarEventLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class CalendarDataManager {
	/**
	 * Created by the first getInstance call, which fixes the Context used for every later query.
	 */
	private static CalendarDataManager instance = null;
	private Context context;
	/**
	 * Static, so entries outlive any one instance until clearCache or release; the keys are year
	 * plus month for months, or year, month and day for days.
	 */
	private static Hashtable<String, ArrayList<CalendarDay>> monthCache = new Hashtable<String, ArrayList<CalendarDay>>();
	private static ArrayList<JSONObject> jsonCache = new ArrayList<JSONObject>();
	private CnNongLiManager lunarManager = null;
	/**
	 * Static like the cache, so every instance shares one provider, and release sets it back to
	 * null.
	 */
	private static CalendarInstanceQuery provider = null;
	private static CalendarEventLoader legacyProvider;

	public CalendarDataManager(Context context) {
		this.context = context;
	}

	public static CalendarDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new CalendarDataManager(context);
		}
		return instance;
	}

	public static void clearCache(){
		monthCache.clear();
		jsonCache.clear();
	}
	
	/**
	 * After this call, the next load re-creates the providers, and every month is queried again
	 * because the cache is empty.
	 */
	public void release() {
		provider = null;
		legacyProvider = null;
		monthCache.clear();
		jsonCache.clear();
		System.gc();
	}

	// ----------------------------------------------------
	// 获取日历中的数据
	// ----------------------------------------------------

	public ArrayList<CalendarDay> getMonthDays(int year, int month) {
		ArrayList<CalendarDay> list = null;
		String id = new StringBuilder().append(year).append(AppUtils.formatTwoDigits(month)).toString();
		// A hit returns the stored list without querying; a miss goes through loadMonth, which
		// stores the result under the same key.
		if (monthCache.containsKey(id)) {
			list = monthCache.get(id);
		} else {
			list = loadMonth(year, month);
			if(list==null){
				list = new ArrayList<CalendarDay>();
			}
		}
		return list;
	}

	public ArrayList<CalendarDay> queryDays(String title) {
		ArrayList<CalendarDay> list = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// This local shadows the static provider field and is null on each call, so every
			// title query builds a new CalendarTitleQuery.
			CalendarTitleQuery provider = null;
			if (provider == null) {
				provider = new CalendarTitleQuery(context);
			}
			list = provider.queryByTitle(title);
		} else {// 以下的2,3,4
			if (legacyProvider == null) {
				legacyProvider = new CalendarEventLoader(context);
			}
			list = legacyProvider.loadEventsByTitle(title);
		}
		if(list==null){
			list = new ArrayList<CalendarDay>();
		}
		return list;
	}

	private ArrayList<CalendarDay> loadMonth(int year, int month) {
		ArrayList<CalendarDay> list = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (provider == null) {
				provider = new CalendarInstanceQuery(context);
			}
			if(lunarManager==null){
				lunarManager = new CnNongLiManager();
			}
			// The query runs from day 1 to the last day of the month, using the day count that
			// CnNongLiManager reports.
			int lastDay = lunarManager.getGongliOneMonthDays(year, month);
			list = provider.queryEvents(year, month, 1, year, month, lastDay);
		} else {// 以下的2,3,4
			if (legacyProvider == null) {
				legacyProvider = new CalendarEventLoader(context);
			}
			if(lunarManager==null){
				lunarManager = new CnNongLiManager();
			}
			Time time = new Time();
			// Time.set takes a zero-based month, hence month - 1; normalize(true) turns the
			// midnight start into milliseconds.
			time.set(1, month - 1, year);
			time.hour = 0;
			time.minute = 0;
			time.second = 0;
			long start = time.normalize(true);
			int days = lunarManager.getGongliOneMonthDays(year, month);
			list = legacyProvider.loadEventsForDay(days, start);
		}
		if(list==null){
			list = new ArrayList<CalendarDay>();
		}
		// An empty result is cached too, so a month with no events is not queried again until the
		// cache is cleared.
		String id = new StringBuilder().append(year).append(AppUtils.formatTwoDigits(month)).toString();
		monthCache.put(id, list);
		return list;
	}

	public ArrayList<CalendarDay> loadDay(int year, int month, int day) {
		ArrayList<CalendarDay> list = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (provider == null) {
				provider = new CalendarInstanceQuery(context);
			}
			if(lunarManager==null){
				lunarManager = new CnNongLiManager();
			}
			list = provider.queryEvents(year, month, day, year, month, day);
		} else {// 以下的2,3,4
			if (legacyProvider == null) {
				legacyProvider = new CalendarEventLoader(context);
			}
			if(lunarManager==null){
				lunarManager = new CnNongLiManager();
			}
			Time time = new Time();
			time.set(day, month - 1, year);
			time.hour = 0;
			time.minute = 0;
			time.second = 0;
			long start = time.normalize(true);
			// A count of 1 limits the legacy loader to the single day that starts at midnight.
			list = legacyProvider.loadEventsForDay(1, start);
		}
		if(list==null){
			list = new ArrayList<CalendarDay>();
		}
		// Appending the day makes this key longer than a month key, so cached days never answer
		// getMonthDays.
		String id = new StringBuilder().append(year).append(AppUtils.formatTwoDigits(month)).append(AppUtils.formatTwoDigits(day)).toString();
		monthCache.put(id, list);
		return list;
	}
}
