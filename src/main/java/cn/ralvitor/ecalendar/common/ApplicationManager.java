package cn.ralvitor.ecalendar.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.LunarData;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.DataSyncManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.manager.InkeLauncher;
import cn.ralvitor.ecalendar.manager.SettingsDbManager;
import cn.ralvitor.ecalendar.manager.SkinManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.service.MyReceiver1;
import cn.ralvitor.ecalendar.service.MyReceiver2;
import cn.ralvitor.ecalendar.service.MyService;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.locked.LockManager;
import cn.ralvitor.ecalendar.tools.share.ShareBase;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;
import cn.psea.sdk.PeacockManager;

import com.igexin.sdk.PushService;
import com.jdwx.sdk.ApiManager;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import suishen.mobi.market.download.DownloadQueue;

public class ApplicationManager extends Application {
	UpdateCallback callback;
	private static ApplicationManager instance;

	/**
	 * 获取当前应用程序实例
	 * @return instance
	 */
	public static ApplicationManager getInstance() {
		return instance;
	}


	/**
	 * 反射打开多个dex文件
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		ECalendarPrefs prefs = new ECalendarPrefs(base);
		// Every launch installs MultiDex synchronously, before other code loads classes. The first
		// launch also hands the MultiDex task to a background thread; the flag is cleared before
		// scheduling.
		if (prefs.isFirstMultidex()) {
			prefs.setFirstMultidex(false);
			MultiDex.install(base);

			Executors.newCachedThreadPool().execute(new MultiDexInitTask(this, base));
		} else {
			MultiDex.install(base);
		}
		InkeLauncher.onPluginAttachBaseContext(base);
		try {
			DaemonClient client = new DaemonClient(createDaemonConfig());
			client.onAttachBaseContext(base);
		} catch (Exception e) {
			// Daemon setup failures are swallowed so attachment continues.
			e.fillInStackTrace();
		}
	}

	private DaemonConfigurations createDaemonConfig() {
		DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
				getPackageName() + ":remote",
				MyService.class.getCanonicalName(),
				MyReceiver1.class.getCanonicalName()
		);
		DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
				getPackageName() + ":pushservice",
				PushService.class.getCanonicalName(),
				MyReceiver2.class.getCanonicalName()
		);
		DaemonConfigurations.DaemonListener listener = new DaemonCallbacks();
		return new DaemonConfigurations(configuration1, configuration2, listener);
	}


	class DaemonCallbacks implements DaemonConfigurations.DaemonListener {
		@Override
		public void onPersistentStart(Context context) {
			AppUtils.log("daemon onPersistentStart");
		}

		@Override
		public void onDaemonAssistantStart(Context context) {
			AppUtils.log("daemon onDaemonAssistantStart");
		}

		@Override
		public void onWatchDaemonDaed() {
			AppUtils.log("daemon onWatchDaemonDaed");
		}
	}

	@Override
	public void onCreate() {
		com.umeng.analytics.AnalyticsConfig.setChannel(DeviceInfo.getChannel(this));
		PeacockManager.getInstance(getApplicationContext(), AppConstants.exitPageDir).setChannel(DeviceInfo.getChannel(this));

		appContext = getApplicationContext();
		AppSettings appSettings = AppSettings.getInstance(appContext);

		mainHandler = new Handler();
		super.onCreate();

		initCachedPool();
		initSerialExecutor();
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// screenWidth always holds the shorter side and screenHeight the longer, whatever the
		// orientation at startup. For example, 1920x1080 in landscape stores width 1080 and height
		// 1920.
		if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
			AppConstants.screenWidth = displayMetrics.heightPixels;
			AppConstants.screenHeight = displayMetrics.widthPixels;

		} else {
			AppConstants.screenWidth = displayMetrics.widthPixels;
			AppConstants.screenHeight = displayMetrics.heightPixels;
		}

		AppConstants.displayMode = Build.VERSION.SDK_INT;
		// getInstance returns null until this line has run, including during attachBaseContext and
		// earlier parts of onCreate.
		instance = this;

		AppConstants.themeColorPrimary = appSettings.getGradientColorStartValue();
		AppConstants.themeColorSecondary = appSettings.getGradientColorEndValue();
		lockedManager = new LockManager(this);

		// Only the main process registers ApiManager. A process whose name contains "Plugin" runs
		// only the plugin setup. Other processes, such as ":remote" and ":pushservice", skip both.
		if (isMainProcess(appContext)) {
			InkeLauncher.onPluginApplicationCreate(this);
			ApiManager.getInstance().registerApp(appContext, AppUtils.getAppKey(appContext), "YOUR_JDWX_APP_KEY", true);
		} else if (isPluginProcess(appContext)) {
			InkeLauncher.onPluginApplicationCreate(this);
		}
		com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
	}

	private boolean isMainProcess(Context context) {
		if (context != null) {
			String mainProcessName = context.getPackageName();
			String currentProcessName = AppUtils.getProcessName(context);
			if (currentProcessName != null && currentProcessName.equals(mainProcessName)) {
				return true;
			}
		}
		return false;
	}

	private boolean isPluginProcess(Context context) {
		if (context != null) {
			String currentProcessName = AppUtils.getProcessName(context);
			if (currentProcessName != null && currentProcessName.contains("Plugin")) {
				return true;
			}
		}
		return false;
	}

	private LockManager lockedManager;

	public LockManager getLockedManager() {
		return lockedManager;
	}

	/**
	 * 添加Activity
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 *  删除Activity
	 */
	@SuppressLint("NewApi")
	public void removeActivity(Activity activity) 
	{

		// Searches from the top so the most recently added entry is removed. Only one entry is
		// removed per call.
		int index = activityStack.size();
		if (index > 0) {
			for (int i = index - 1; i >= 0; i--)
			{
				if (activityStack.get(i) == activity) // 先进后出，后进先出
				{
					activityStack.remove(i);
					break;
				}
			}
		}
		
		// When the last activity leaves and no download tasks remain, master sync is turned off if
		// SyncState says it was on, and the app is torn down. Errors are only printed.
		if (activityStack.size() == 0 && DownloadQueue.tasks.size() == 0) {
			try {
				if (SyncState.masterSyncOn) {
					ContentResolver.setMasterSyncAutomatically(false);
					SyncState.masterSyncOn = false;
				}
				
				exitApp();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 提供当前ActivityStack栈顶指针当前值
	 */
	public int getActivityIndex() {
		if (activityStack == null)
			return -1;

		// Returns -1 when the stack is empty.
		return activityStack.size() - 1;
	}

	private boolean suspended = false;

	public void setSuspended(boolean value) {
		suspended = value;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void addMonthListener(MonthListener listener) {
		try {
			listeners.add(listener);
		} catch (Exception e) {
		}
	}

	public void removeMonthListener(MonthListener listener) {
		try {
			listeners.remove(listener);
		} catch (Exception e) {
		}
	}

	public boolean ready = true;
	private CalendarDataManager reminderNotifier = null;

	Hashtable<String, ArrayList<DayInfo>> monthCache = new Hashtable<String, ArrayList<DayInfo>>();
	FestivalManager dataLoader = null;

	public static Hashtable<String, ArrayList<String>> dayEvents = new Hashtable<String, ArrayList<String>>();

	private static int language = -1;

	private ArrayList<MonthListener> listeners = new ArrayList<MonthListener>();
	private WeatherInfo almanac = null;
	private List<Activity> activityStack = new LinkedList<Activity>();

	public static Context appContext;
	public static  Handler mainHandler ;
	private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
	public ExecutorService cachedThreadPool;
	public ThreadPoolExecutor serialExecutor;

	public static Activity topActivity = null;
	public static String cachedText = "";
	public static int pageState = 0;

	public static Handler uiHandler = new Handler();

	private Bitmap cachedBitmap;

	/**
	 * Computed once and cached. zh_TW gives 1, ja gives 2, and other zh and every other language
	 * give 0. exitApp resets the cache so the locale is read again.
	 */
	public static int getLanguage() {
		if (language == -1) {
			String language_code = Locale.getDefault().getLanguage();
			if (language_code.equals("zh")) {
				if (Locale.getDefault().getCountry().equals("TW")) {
					ApplicationManager.language = 1;
				} else {
					ApplicationManager.language = 0;
				}
			} else if (language_code.equals("ja")) { // 日文
				ApplicationManager.language = 2;
			} else {
				ApplicationManager.language = 0;
			}
		}

		return ApplicationManager.language;
	}


	/**
	 * 加载某月的数据
	 */
	public void prefetchMonth(int year, int month) {
		// Every month cache lookup builds its key as year + twoDigits(month). All of them must
		// keep this same format.
		String key = year + AppUtils.twoDigits(month);
		if (!this.monthCache.containsKey(key)) {
			if (this.dataLoader == null) {
				this.dataLoader = new FestivalManager();
			}

			// Loads the raw month on the caller's thread. Lunar, festival and event data are
			// filled in later on the serial executor.
			ArrayList<DayInfo> myMonth = this.dataLoader.loadMonth(getApplicationContext(), year, month, false, true);
			this.monthCache.put(key, myMonth);

			initSerialExecutor();
			MonthLoadTask loadTask = new MonthLoadTask(true);
			serialExecutor.execute(new ApplicationTaskRunnable(this, year, month, myMonth, loadTask));
		}
	}

	/**
	 * 加载某月的数据
	 */
	public void loadMonth(int year, int month, DataCallback cb, Handler callback, boolean showSystemEvent) {
		String key = year + AppUtils.twoDigits(month);
		if (this.monthCache.containsKey(key)) {
			ArrayList<DayInfo> myMonth = this.monthCache.get(key);
			// A cache hit calls back synchronously with a padded grid. A miss calls back later
			// from the serial executor.
			if (cb != null)
				cb.onDataLoaded(padMonthDays(year, month, myMonth, showSystemEvent), true);
		} else {
			if (this.dataLoader == null) {
				this.dataLoader = new FestivalManager();
			}

			initSerialExecutor();
			MonthLoadTask loadTask = new MonthLoadTask(showSystemEvent);
			serialExecutor.execute(new ListLoadTask(this, year, month, key, showSystemEvent, loadTask, callback, cb));
		}
	}

	/**
	 * Builds a grid whose length is a multiple of 7: leading days from the previous month, every
	 * day of this month, then trailing days from the next month. Display mode 0 starts weeks on
	 * Sunday, any other value starts them on Monday.
	 */
	ArrayList<DayInfo> padMonthDays(int year, int month, ArrayList<DayInfo> myMonth, boolean showSystemEvent) {
		int startType = AppSettings.getInstance(getApplicationContext()).getDisplayMode();

		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based.
		cal.set(year, month - 1, 1);
		int weekday = cal.get(Calendar.DAY_OF_WEEK);

		ArrayList<DayInfo> data = new ArrayList<DayInfo>();
		int validDays = 0;
		if (startType == 0) {
			// For example, a month whose 1st is a Wednesday (DAY_OF_WEEK 4) gets 3 leading days
			// with a Sunday start and 2 with a Monday start. A month starting on Sunday (1) gets 6
			// leading days with a Monday start.
			validDays = weekday - 1;
		} else {
			if (weekday == Calendar.SUNDAY) {
				validDays = 6;
			} else {
				validDays = weekday - 2;
			}
		}

		// pad pre-month days
		if (validDays > 0) {
			cal.add(Calendar.MONTH, -1);
			int _preYear = cal.get(Calendar.YEAR);
			int _preMonth = cal.get(Calendar.MONTH) + 1;

			ArrayList<DayInfo> _preMonthDays = this.getMonthData(_preYear, _preMonth, showSystemEvent);
			int _preDayMax = _preMonthDays.size();
			for (int i = 0; i < validDays; i++) // 有空缺的天数
			{
				// Takes the tail of the previous month. For a 30-day month and validDays 3, this
				// picks indices 27, 28 and 29, which are days 28 to 30.
				data.add(_preMonthDays.get(_preDayMax - (validDays - i)));
			}
		}

		// add current month days
		data.addAll(myMonth);

		// pad post-month days
		int leftDays = 7 - (data.size() % 7);
		if (leftDays > 0 && leftDays < 7) {
			cal.set(year, month - 1, 1);
			cal.add(Calendar.MONTH, 1);
			int _aftYear = cal.get(Calendar.YEAR);
			int _aftMonth = cal.get(Calendar.MONTH) + 1;
			ArrayList<DayInfo> _aftMonthDays = this.getMonthData(_aftYear, _aftMonth, showSystemEvent);
			for (int i = 0; i < leftDays; i++) // 有空缺的天数
			{
				data.add(_aftMonthDays.get(i));
			}
		}
		return data;
	}

	/**
	 * On a miss, the list is cached and returned before its MonthLoadTask finishes, so callers may
	 * see it before it is filled in place.
	 */
	ArrayList<DayInfo> getMonthData(int year, int month, boolean isDisplayDate) // 取这个月的数据
	{
		ArrayList<DayInfo> myMonth = null;
		String key = year + AppUtils.twoDigits(month);
		if (this.monthCache.containsKey(key)) {
			myMonth = this.monthCache.get(key);
		} else {
			if (this.dataLoader == null) {
				this.dataLoader = new FestivalManager();
			}

			initSerialExecutor();
			myMonth = this.dataLoader.loadMonth(getApplicationContext(), year, month, false, true);
			this.monthCache.put(key, myMonth);
			MonthLoadTask loadTask = new MonthLoadTask(isDisplayDate);
			loadTask.execute(myMonth);
		}

		return myMonth;
	}

	public interface DataCallback {
		void onDataLoaded(ArrayList<DayInfo> myMonth, boolean refresh);
	}

	public void loadMonthAsync(int changeMonth, int state, int direction, DataCallback cb, Handler handler, boolean isShowSystemCalendar, boolean isHandler) {
		initSerialExecutor();
		MonthLoadTask loadTask1 = new MonthLoadTask(isShowSystemCalendar);
		MonthLoadTask loadTask2 = new MonthLoadTask(isShowSystemCalendar);
		serialExecutor.execute(new WeatherCallbackHolder(this, changeMonth, state, direction, isHandler, loadTask1, loadTask2, handler, cb));
	}

	public static void loadDayInfo(Context myApp, int state, int y, int Month, DataCallback dataCallback, Handler handler) {
		FestivalManager loader = new FestivalManager();
		// Each call uses its own loader and thread, outside the serial executor.
		new Thread(new WeekEventsTask(state, y, Month, myApp, loader, handler, dataCallback)).start();
	}

	/**
	 * data is indexed by day-of-month minus one, so it must be the unpadded list of one month
	 * starting at day 1, not a padded grid.
	 */
	private void applySystemEvents(ArrayList<CalendarDay> events, ArrayList<DayInfo> data) {
		if (events == null || events.size() == 0)
			return;

		int _y = data.get(0).year;
		int _m = data.get(0).month;
		Time time = new Time();
		TimeZone tz = TimeZone.getDefault();
		// Whole hours of the raw offset. UTC+8 gives 28800000 ms, which is 8 hours. A +5:30 zone
		// truncates to 5.
		int offsetHours = tz.getRawOffset() / 60 / 1000 / 60;
		time.set(0, 0, 0, 1, _m - 1, _y);
		time.hour += offsetHours;// 时区补偿
		int monthFirstJulianDay = Time.getJulianDay(time.toMillis(true), time.gmtoff);

		Calendar cal = Calendar.getInstance();
		int numRawEvent = events.size();
		for (int i = 0; i < numRawEvent; i++) {
			CalendarDay event = events.get(i);
			cal.clear();
			cal.setTimeInMillis(event.startMillis);
			int sY = cal.get(Calendar.YEAR);
			int sM = cal.get(Calendar.MONTH) + 1;
			int sD = cal.get(Calendar.DAY_OF_MONTH);

			cal.clear();
			cal.setTimeInMillis(event.endMillis);
			int eY = cal.get(Calendar.YEAR);
			int eM = cal.get(Calendar.MONTH) + 1;
			int eD = cal.get(Calendar.DATE);

			// 单日事件
			if (sD == eD && sM == eM && sY == eY) {
				CalendarRecordBean re = AppUtils.buildCalendarRecord(event, sY, sM, sD, getApplicationContext());
				// A single-day event that falls outside data ends the whole pass, so no later
				// events are applied.
				if ((sD - 1) < data.size()) {
					DayInfo mydate = data.get(sD - 1);
					mydate.type++;
					mydate.addEvent(re);
					continue;
				}
				return;
			}

			int sJD = event.startJulian - monthFirstJulianDay; // 相差的天数
			int eJD = event.endJulian - monthFirstJulianDay; // 相差的天数

			// Multi-day events that started before this month are clamped to begin at its first
			// day.
			for (int j = sJD < 0 ? 0 : sJD; j <= eJD; j++) {
				cal.set(sY, sM - 1, sD);
				cal.set(Calendar.DATE, sD + j - sJD);
				int dayYear = cal.get(Calendar.YEAR);
				int dayMonth = cal.get(Calendar.MONTH) + 1;
				int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
				if ((dayOfMonth - 1) < data.size()) {
					CalendarRecordBean re = AppUtils.buildCalendarRecord(event, dayYear, dayMonth, dayOfMonth, getApplicationContext());
					DayInfo mydate = data.get(dayOfMonth - 1);
					// Days that roll into the next month map to a low index. This check keeps them
					// off this month's cells.
					if (mydate.year == dayYear && mydate.month == dayMonth) {
						mydate.type++;
						mydate.addEvent(re);
					}
				}
			}
		}
	}

	public interface MonthListener {
		void onMonthChanged(boolean triggerByAlmanac, int year, int month);
	}

	/**
	 * 刷新当前月和前后月的数据
	 */
	public void refreshMonths(int year, int month, int day, boolean refreshHoliday, boolean isShowSystemCalendar) {
		String currentKey = year + AppUtils.twoDigits(month);
		// Neighbouring months are loaded only when the grid needs padding from them. That is
		// decided by the weekday of the 1st of this month and of the next month.
		ArrayList<DayInfo> currentMonthDayInfos = this.getMonthData(year, month, isShowSystemCalendar);
		int startType = AppSettings.getInstance(getApplicationContext()).getDisplayMode();
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);
		int weekday = cal.get(Calendar.DAY_OF_WEEK);

		cal.add(Calendar.MONTH, -1);
		int lastYear = cal.get(Calendar.YEAR);
		int lastMonth = cal.get(Calendar.MONTH) + 1;
		String lastKey = lastYear + AppUtils.twoDigits(lastMonth);

		// Plus 2 because the calendar was already moved back one month.
		cal.add(Calendar.MONTH, 2);
		int nextYear = cal.get(Calendar.YEAR);
		int nextMonth = cal.get(Calendar.MONTH) + 1;
		String nextKey = nextYear + AppUtils.twoDigits(nextMonth);
		int nextWeekday = cal.get(Calendar.DAY_OF_WEEK);

		ArrayList<DayInfo> preMonthDays = null;
		ArrayList<DayInfo> nextMonthDays = null;

		//星期日格式
		if (weekday == Calendar.SUNDAY && startType == 0) {

		} else if (weekday == Calendar.MONDAY && startType == 1) {//星期一格式

		} else {
			preMonthDays = this.getMonthData(lastYear, lastMonth, isShowSystemCalendar);
		}
		if (nextWeekday == Calendar.SUNDAY && startType == 0) {

		} else if (nextWeekday == Calendar.MONDAY && startType == 1) {//星期一格式

		} else {
			nextMonthDays = this.getMonthData(nextYear, nextMonth, isShowSystemCalendar);
		}

		if (refreshHoliday) {
			String whereFes = ECalendarPrefs.getInstance(appContext).getWhereFes();
			for (DayInfo dayInfo : currentMonthDayInfos) {
				dayInfo.index = HolidayManager.queryHolidayType(appContext, dayInfo.year, dayInfo.month, dayInfo.day, whereFes);
			}
			if (nextMonthDays != null) {
				for (DayInfo dayInfo : nextMonthDays) {
					dayInfo.index = HolidayManager.queryHolidayType(appContext, dayInfo.year, dayInfo.month, dayInfo.day, whereFes);
				}
			}
			if (preMonthDays != null) {
				for (DayInfo dayInfo : preMonthDays) {
					dayInfo.index = HolidayManager.queryHolidayType(appContext, dayInfo.year, dayInfo.month, dayInfo.day, whereFes);
				}
			}
		}

		// Cleared only after the lists above were fetched, so cached lists are reused. Afterwards
		// at most these three months stay cached.
		this.monthCache.clear();
		this.monthCache.put(currentKey, currentMonthDayInfos);
		MonthLoadTask loadTask = new MonthLoadTask(isShowSystemCalendar);
		loadTask.execute(currentMonthDayInfos);

		if (nextMonthDays != null) {
			this.monthCache.put(nextKey, nextMonthDays);
			MonthLoadTask loadTask2 = new MonthLoadTask(isShowSystemCalendar);
			loadTask2.execute(nextMonthDays);
		}
		if (preMonthDays != null) {
			this.monthCache.put(lastKey, preMonthDays);
			MonthLoadTask loadTask3 = new MonthLoadTask(isShowSystemCalendar);
			loadTask3.execute(preMonthDays);
		}

	}

	/**
	 * 填充天气图标，返回处理完后的预报下标
	 */
	private int fillLunarInfo(ArrayList<DayInfo> infos) {
		// Despite the method name, this writes weather icon resource ids into DayInfo.id from
		// almanac.dayForecasts. It returns the forecast index just past the last one used, so the
		// caller can tell whether forecasts remain for the next month.
		int index = 0;
		if (almanac != null && infos != null && infos.size() > 0) {
			// Index 10 always falls inside the target month. A padded grid has at most 6 leading
			// days, and a raw month list puts day 11 there. The list therefore needs at least 11
			// entries.
			DayInfo day = infos.get(10);
			Calendar cal = Calendar.getInstance();
			int y = cal.get(Calendar.YEAR);
			int m = cal.get(Calendar.MONTH) + 1;
			int d = cal.get(Calendar.DAY_OF_MONTH);
			if (day.month == m && day.year == y) {
				int dayIndex = 0;
				for (DayInfo dayInfo : infos) {
					if (dayInfo.day == d) {
						break;
					}
					dayIndex++;
				}

				String date = y + AppUtils.twoDigits(m) + AppUtils.twoDigits(d);
				int forecastIndex = 0;
				for (ForecastDay forecastDay : almanac.dayForecasts) {
					// Forecast dates are matched as year + two-digit month + two-digit day. If no
					// forecast matches, forecastIndex ends equal to the list size and no icons are
					// assigned.
					if (forecastDay.date.equals(date)) {
						break;
					}
					forecastIndex++;
				}

				boolean dayFlag = false;
				if (forecastIndex < almanac.dayForecasts.size()) {
					dayFlag = AppUtils.checkDayFlag(almanac.dayForecasts.get(forecastIndex));
				}


				for (int i = dayIndex; i < infos.size() && forecastIndex < almanac.dayForecasts.size(); i++) {
					DayInfo dayInfo = infos.get(i);
					// Only today's cell can take the night icon, and only when checkDayFlag
					// reports false for today's forecast.
					if (dayInfo.day == d && !dayFlag) {
						dayInfo.id = WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(
								almanac.dayForecasts.get(forecastIndex).nightIcon,
								almanac.dayForecasts.get(forecastIndex).nightType, false)];
					} else {
						dayInfo.id = WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(
								almanac.dayForecasts.get(forecastIndex).dayIcon, almanac.dayForecasts.get(forecastIndex).dayType,
								AppUtils.checkNightFlag(almanac.dayForecasts.get(forecastIndex)))];
					}

					forecastIndex++;
				}
				index = forecastIndex;
			} else if (day.month - m == 1 || day.month - m == -11) {
				int dayIndex = 0;
				for (DayInfo dayInfo : infos) {
					if (dayInfo.day == 1) {
						break;
					}
					dayIndex++;
				}

				String date1 = day.year + AppUtils.twoDigits(day.month) + "01";
				int forecastIndex = 0;
				for (ForecastDay forecastDay : almanac.dayForecasts) {
					if (forecastDay.date.equals(date1)) {
						break;
					}
					forecastIndex++;
				}

				for (int i = dayIndex; i < infos.size() && forecastIndex < almanac.dayForecasts.size(); i++) {
					DayInfo dayInfo = infos.get(i);
					dayInfo.id = WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(
							almanac.dayForecasts.get(forecastIndex).dayIcon, almanac.dayForecasts.get(forecastIndex).dayType,
							true)];
					forecastIndex++;
				}
				index = forecastIndex;
			} else {
				index = 0;
			}
		}

		return index;
	}

	public void updateAlmanac(final WeatherInfo pickedEntry, boolean notifyListeners) {
		AppUtils.log("=====================天气");

		almanac = pickedEntry;
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		cal.get(Calendar.DAY_OF_MONTH);
		String currentKey = y + AppUtils.twoDigits(m);
		int index = -1;

		if (this.monthCache.containsKey(currentKey)) {
			ArrayList<DayInfo> currentDayInfos = this.monthCache.get(currentKey);
			index = fillLunarInfo(currentDayInfos);

			if (notifyListeners) {
				int size = listeners.size();
				for (int i = 0; i < size; i++) {
					listeners.get(i).onMonthChanged(true, y, m);
				}
			}
		}

		// Fills the next month only while forecasts remain after the current month. If the current
		// month is not cached, index stays -1, so the next month is still tried. pickedEntry must
		// not be null here.
		if (index < almanac.dayForecasts.size()) {
			cal.add(Calendar.MONTH, 1);
			cal.set(Calendar.DATE, 1);
			y = cal.get(Calendar.YEAR);
			m = cal.get(Calendar.MONTH) + 1;
			cal.get(Calendar.DAY_OF_MONTH);
			String nextKey = y + AppUtils.twoDigits(m);

			if (this.monthCache.containsKey(nextKey)) {
				ArrayList<DayInfo> MonthInfos = this.monthCache.get(nextKey);
				index = fillLunarInfo(MonthInfos);

				if (notifyListeners) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						listeners.get(i).onMonthChanged(true, y, m);
					}
				}
			}
		}
	}

	public WeatherInfo getAlmanac() {
		return almanac;
	}

	/**
	 * Finishes activities from the top down, then resets caches, statics and executors. The init
	 * methods recreate the executors lazily on next use.
	 */
	public void exitApp() {
		for (int i = activityStack.size() - 1; i >= 0; i--)
			activityStack.get(i).finish();

		activityStack.clear();
		monthCache.clear();
		dayEvents.clear();
		if (reminderNotifier != null) {
			reminderNotifier.release();
			reminderNotifier = null;
		}

		ready = true;
		language = -1;
		shutdownExecutors();
		DataSyncManager.reset();
		SettingsDbManager.release();
		SkinManager.resetInstance();
		AdManager.destroyInstance();
		lunarData = null;
		pendingSync = false;
		pendingLoad = false;
		LocationHelper.destroy();
		ShareBase.cleanup();
	}

	/**
	 * 关闭线程池
	 */
	private void shutdownExecutors() {
		if (serialExecutor != null) {
			serialExecutor.shutdown();
			serialExecutor = null;
		}
		if (cachedThreadPool != null) {
			cachedThreadPool.shutdown();
			cachedThreadPool = null;
		}
	}


	/**
	 * The key is year + two-digit month + two-digit day. A repeated info string for the same date
	 * is ignored.
	 */
	public static void addDayEvent(int y, int m, int d, String info) {
		String date = y + AppUtils.twoDigits(m) + AppUtils.twoDigits(d);
		if (dayEvents.containsKey(date)) {
			ArrayList<String> list = dayEvents.get(date);
			if (!list.contains(info)) {
				list.add(info);
			}
		} else {
			ArrayList<String> list = new ArrayList<String>();
			list.add(info);
			dayEvents.put(date, list);
		}
	}

	public class MonthLoadTask extends AsyncTask<ArrayList<DayInfo>, Void, Void> {

		private ArrayList<DayInfo> monthData = null;
		int year = 0;
		int month = 0;
		private boolean showSystemEvent = false;

		public MonthLoadTask(boolean showSystemEvent) {
			this.showSystemEvent = showSystemEvent;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(ArrayList<DayInfo>... params) {
			return doLoad(params);
		}

		protected Void doLoad(ArrayList<DayInfo>... params) {
			// Locks the application instance, so enrichment runs one month at a time even across
			// separate AsyncTasks.
			synchronized (ApplicationManager.this) {
				this.monthData = params[0];
				if (dataLoader == null) {
					dataLoader = new FestivalManager();
				}

				try {
					fillLunarInfo(this.monthData);
					final boolean showSystemEvent = this.showSystemEvent;
					dataLoader.fillMonthData(getApplicationContext(), this.monthData, showSystemEvent);
					// Index 6 is always in the target month, for the same reason as index 10 in
					// fillLunarInfo. The list therefore needs at least 7 entries.
					year = this.monthData.get(6).year;
					month = this.monthData.get(6).month;
					// With no notifier and no activity on the stack, system calendar events are
					// skipped. onPostExecute still notifies listeners.
					if (reminderNotifier == null) {
						if (activityStack.size() > 0) {
							reminderNotifier = CalendarDataManager.getInstance(activityStack.get(0).getApplicationContext());
						} else {
							return null;
						}
					}

					ECalendarPrefs preferences = ECalendarPrefs.getInstance(getApplicationContext());

					if (preferences.isShowSystemCalendar()) {
						ArrayList<CalendarDay> events = reminderNotifier.getMonthDays(year, month);
						applySystemEvents(events, this.monthData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// Runs on the main thread with triggerByAlmanac false. year and month stay 0 if
			// loading failed before reading them.
			if (listeners.size() > 0) {
				ArrayList<MonthListener> listeners2 = listeners;

				int size = listeners.size();
				for (int i = 0; i < size; i++) {
					listeners2.get(i).onMonthChanged(false, year, month);
				}
			}
		}
	}

	private Handler refreshHandler = null;

	public void setRefreshHandler(Handler handler) {
		refreshHandler = handler;
	}

	private Handler eventHandler = new AppMessageHandler(this);

	public Handler getEventHandler() {
		return eventHandler;
	}

	void requestNotice(String note) {
		if (!TextUtils.isEmpty(note)) {
			final CalendarDbManager db = CalendarDbManager.getInstance(appContext);
			new Thread(new JsonItemsParser(this, note, db)).start();
		}
	}

	/**
	 * Requires title, noticeTime and contentType. If parsing fails partway, the event keeps
	 * whatever was set before the failure. typeToCodes must return at least two codes.
	 */
	CalendarEvent parseNotice(String content) {
		CalendarEvent alert = new CalendarEvent();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject json = new JSONObject(content);
				String title = json.getString("title");
				alert.title = title;
				long noticeTime = json.getLong("noticeTime");
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(noticeTime);

				alert.syncState = 1;
				alert.isRing = 0;

				String contentType = json.getString("contentType");
				int[] cats = DataSyncManager.typeToCodes(contentType);
				alert.lineType = cats[0];
				alert.subCatId = cats[1];
				alert.startYear = c.get(Calendar.YEAR);
				alert.startMonth = c.get(Calendar.MONTH) + 1;
				alert.startDate = c.get(Calendar.DAY_OF_MONTH);
				alert.startHour = c.get(Calendar.HOUR_OF_DAY);
				alert.startMinute = c.get(Calendar.MINUTE);
				alert.notifyYear = c.get(Calendar.YEAR);
				alert.notifyMonth = c.get(Calendar.MONTH) + 1;
				alert.notifyDate = c.get(Calendar.DAY_OF_MONTH);
				alert.notifyHour = c.get(Calendar.HOUR_OF_DAY);
				alert.notifyMinute = c.get(Calendar.MINUTE);
				alert.otherData = content;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return alert;
	}

	public void initCachedPool() {
		if (cachedThreadPool == null) {
			cachedThreadPool = Executors.newCachedThreadPool();
		}
	}

	/**
	 * One worker thread and an unbounded queue, so tasks run strictly in submission order and are
	 * not rejected before shutdown.
	 */
	public void initSerialExecutor() {
		if (serialExecutor == null) {
			serialExecutor = new ThreadPoolExecutor(
					1, 1, 60, TimeUnit.SECONDS, taskQueue);
		}
	}

	public boolean pendingSync = false;
	public boolean pendingLoad = false;
	private Bitmap currentBitmap = null;
	private int bitmapPosition = 0;
	private int viewMode = 1;

	public static boolean syncPaused = false;


	public Bitmap getCurrentBitmap() {
		return currentBitmap;
	}

	public int getBitmapPosition() {
		return bitmapPosition;
	}

	/**
	 * Only the most recently replaced bitmap is kept for recyclePreviousBitmap. Passing the
	 * current bitmap again updates only the position.
	 */
	public void setBitmap(Bitmap b, int pos) {
		bitmapPosition = pos;
		if (b != currentBitmap) {
			previousBitmap = currentBitmap;
			currentBitmap = b;
		}
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int mode) {
		this.viewMode = mode;
	}

	private Bitmap previousBitmap = null;

	public void recyclePreviousBitmap() {
		if (previousBitmap != null && !previousBitmap.isRecycled()) {
			previousBitmap.recycle();
			previousBitmap = null;
		}
	}

	/**
	 * Takes the theme colours of the skin just saved from the settings into AppConstants.
	 */
	public void reloadSkin() {
		AppSettings settings = AppSettings.getInstance(getApplicationContext());
		AppConstants.themeColorPrimary = settings.getGradientColorStartValue();
		AppConstants.themeColorSecondary = settings.getGradientColorEndValue();
	}


	public LunarData lunarData = null;

	public interface UpdateCallback {
		void onUpdate();
	}


	public LocationHelper.LocationCallback dataListener = new WeatherUpdateListener(this);


	public void setCallback(UpdateCallback callback) {
		this.callback = callback;
	}


	public void setCachedBitmap(Bitmap bitmap) {
		// A null bitmap is ignored, so this cannot clear the cached bitmap.
		if (bitmap != null && bitmap != cachedBitmap) {
			cachedBitmap = bitmap;
		}
	}

	public Bitmap getCachedBitmap() {
		return cachedBitmap;
	}

}
