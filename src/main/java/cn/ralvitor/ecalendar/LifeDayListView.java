package cn.ralvitor.ecalendar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvitor.ecalendar.api.HoroscopeApi;
import cn.ralvitor.ecalendar.bean.AstroBean;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.bean.PublicNoticeItem;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.model.FlagEntry;
import cn.ralvitor.ecalendar.model.SourceInfo;
import cn.ralvitor.ecalendar.model.TimedEntry;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ContactEventLoader;
import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;
import cn.ralvitor.ecalendar.sign.SignManager;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.life.LifeItemData;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar.tools.stickylistheaders.ExpandableStickyListHeadersListView;
import cn.ralvitor.ecalendar2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeDayListView {

	public static int listTopOffset;
	
	public static int listBottomOffset;
	
	CalendarAdapter adapter;
	
	private ConfirmDialog noticeDialog;
	
	private int prevYear;
	
	private int prevMonth;
	
	private int prevDay;
	
	int lastFirstVisibleItem;
	
	int lastVisibleItemCount;
	
	int year;
	
	int month;
	
	int day;
	
	private View headerView;
	
	RelativeLayout headLayout;
	
	ExpandableStickyListHeadersListView listView;
	
	private final String cacheKey = "MainDataListView";
	
	Activity mActivity = null;
	
	boolean isRefreshing = false;
	
	boolean isVisible = false;
	
	private WeakHashMap<View, Integer> viewPositions = new WeakHashMap();
	
	private ApplicationManager mAppManager = null;
	
	Map<Integer, Boolean> expandedMonths = new HashMap();
	
	Map<String, ArrayList<LifeItemData>> dateItemsMap = new HashMap();
	
	boolean showAlmanac = true;
	
	String cityKey = "";
	
	String cityName = "";
	
	private int viewMode = 0;
	
	boolean isPastMonth = false;
	
	int skipCount = 0;
	
	boolean needsRefresh = true;
	
	boolean hasShownDiscover = false;
	
	ArrayList<LifeItemData> todayItems = new ArrayList();
	
	ArrayList<LifeItemData> topicItems = new ArrayList();
	
	LifeItemData pendingCard = null;
	
	private int headerHeight = 0;
	
	int discoverState = 0;
	
	public boolean isLoaded = false;
	
	private final int maxCount = 4;
	
	private Hashtable<String, Object> cache = new Hashtable();
	
	private final int typeOne = 1;
	
	private final int typeTwo = 2;
	
	private final int typeThree = 3;
	
	private final int typeFour = 4;
	
	private final int typeFive = 5;
	
	private final int typeSix = 6;
	
	private final int typeSeven = 7;
	
	private final int typeEight = 8;
	
	Handler handler = new MainMessageHandler(this);
	
	boolean isLoading = false;
	
	ActionCallback listener;
	
	SyncSettings syncManager;
	
	AppSettings mSettings;
	
	private ECalendarPrefs mPreferences;
	
	private View mRootView;
	
	private Calendar mCalendar;
	
	int todayYear;
	
	int todayMonth;
	
	int todayDay;
	
	private int todayHour;
	
	private int todayMinute;
	
	private String tomorrowText;
	
	private int tomorrowYear;
	
	private int tomorrowMonth;
	
	private int tomorrowDay;
	
	private String dayAfterText;
	
	private String dayAfterKey;
	
	private String dayAfterNextKey;
	
	SignManager mSignManager;
	
	public LifeDayListView(Activity activity, boolean visible, ActionCallback callback)
	{
		mActivity = activity;
		listener = callback;
		syncManager = SyncSettings.getInstance(mActivity);
		mSettings = AppSettings.getInstance(mActivity);
		mPreferences = ECalendarPrefs.getInstance(mActivity);
		showAlmanac = mPreferences.isShowAlmanacInMyday();
		mRootView = mActivity.getLayoutInflater().inflate(R.layout.main_data_list_view, null);
		mCalendar = Calendar.getInstance();
		todayYear = mCalendar.get(Calendar.YEAR);
		todayMonth = (1 + mCalendar.get(Calendar.MONTH));
		todayDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		todayHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		todayMinute = mCalendar.get(Calendar.MINUTE);
		// Header height is one 49dp row per calendar week of the current month, e.g. 6 rows give
		// 294dp before dip2px conversion.
		headerHeight = (getWeekCount(todayYear, todayMonth) * AppUtils.dip2px(mActivity, 49.0F));
		// mCalendar is advanced cumulatively: +1 gives tomorrow, +2 the day after, +3 the date
		// kept in dayAfterKey, +4 the date kept in dayAfterNextKey.
		mCalendar.add(Calendar.DAY_OF_MONTH, 1);
		tomorrowText = mActivity.getString(R.string.tomorrow);
		tomorrowYear = mCalendar.get(Calendar.YEAR);
		tomorrowMonth = (1 + mCalendar.get(Calendar.MONTH));
		tomorrowDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		
		mCalendar.add(Calendar.DAY_OF_MONTH, 1);
		dayAfterText = mActivity.getString(R.string.thedayaftertomorrow);
		mCalendar.add(Calendar.DAY_OF_MONTH, 1);
		dayAfterKey = AppUtils.formatDate(mCalendar.get(Calendar.YEAR), 1 + mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		mCalendar.add(Calendar.DAY_OF_MONTH, 1);
		dayAfterNextKey = AppUtils.formatDate(mCalendar.get(Calendar.YEAR), 1 + mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		isVisible = visible;
		mSignManager = SignManager.getInstance(mActivity);
		// If either lookup throws, cityName and cityKey keep their empty defaults.
		try
		{
			cityName = DeviceInfo.getChannel(mActivity);
			cityKey = (""+new DeviceInfo(mActivity).getVersionCode());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		initViews();
		loadCurrentMonth(false);
		de.greenrobot.event.EventBus.getDefault().register(this);
	}
	
	private void loadCurrentMonth(boolean isReload)
	{
		year = todayYear;
		month = todayMonth;
		day = todayDay;
		if (mAppManager == null) {
			mAppManager = ApplicationManager.getInstance();
		}
		// On a reload the cached cards are not parsed and no fresh fetch is started; only the
		// month data is requested again.
		if (!isReload) {
			loadCachedData();
		}
		mAppManager.loadMonth(year, month, new MonthDataCallback(this), handler, true);
		
		handler.sendEmptyMessageDelayed(1, 0L);
		if (!isReload) {
			refreshData(true);
		}
	}
	
	public void scrollToDate()
	{
		int highlightFlag = 1;
		int itemPosition = adapter.findPosition(year, month, day);
		// skipCount shifts the adapter position. If the shifted position is inside the item list
		// it is kept, skipCount is cleared and the today scroll below is disabled; otherwise the
		// shift is undone.
		if (skipCount != 0) {
			itemPosition -= skipCount;
			if ((itemPosition < adapter.getItems().size()) && (itemPosition >= 0)) {
				skipCount = 0;
				highlightFlag = 0;
			} else {
				itemPosition += skipCount;
			}
		}
		try
		{
			// Adapter positions exclude the list's header views, so their count is added before
			// scrolling.
			itemPosition = itemPosition + listView.getHeaderViewsCount();
			if ((day == todayDay) && (month == todayMonth) && (year == todayYear) && (highlightFlag != 0))
			{
				// index of today's header card among today's items, 0 when there is none
				int todayIndex = 0;
				// Finds the index of the type-21 card in todayItems; if none is found it falls
				// back to 0.
				while (true)
				{
					if ((todayItems == null) || (todayIndex >= todayItems.size())) {
						todayIndex = 0;
						break;
					}
					if (todayItems.get(todayIndex).type == 21) {
						break;
					}
					todayIndex++;
				}
				int offset = todayIndex == 0 ? listView.getHeaderOverlap(itemPosition) : 0;
				listView.setSelectionFromTop(itemPosition + todayIndex, -offset);
				if (listener != null) {
					listener.onToggle(true);
				}
				return;
			}
			listView.setSelection(itemPosition);
			if (listener != null) {
				listener.onToggle(false);
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
	
	public View getRootView()
	{
		return mRootView;
	}
	
	public boolean isAtTop()
	{
		return this.listView.getFirstVisiblePosition() == 0;
	}
	
	public void setCanScroll(boolean canScroll)
	{
		this.listView.setIsCanUpDownScroll(canScroll);
	}
	
	private void initViews()
	{
		this.headerView = View.inflate(this.mActivity, R.layout.life_day_more, null);
		this.headLayout = ((RelativeLayout)this.headerView.findViewById(R.id.rl_head));
		this.headLayout.setOnClickListener(new PastClickListener(this));
		this.listView = ((ExpandableStickyListHeadersListView)this.mRootView.findViewById(R.id.list));
		this.listView.setAreHeadersSticky(false);
		TextView v = new TextView(this.mActivity);
		// A 1px TextView is added to the list before the header view, so it comes first among the
		// header views.
		v.setHeight(1);
		this.listView.addHeaderView(v);
		this.listView.addHeaderView(this.headerView);
		this.listView.setAnimExecutor(new EmptyAnimExecutor());
		this.adapter = new CalendarAdapter(this.mActivity, this.listener);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnTouchListener(new ScrollTouchListener(this));
		this.listView.setOnScrollListener(new ListScrollListener(this));
	}
	
	void showDiscoverGuide(LifeItemData item)
	{
		// The discover task request fires at most once per instance, only while today is viewed
		// and the item belongs to tomorrow.
		if ((this.discoverState == 1) && (!this.hasShownDiscover) && (this.mSignManager.canDoTask("ZHWNL_DISCOVER")) && (this.day == this.todayDay) && (this.month == this.todayMonth) && (this.year == this.todayYear) && (this.tomorrowDay == item.day) && (this.tomorrowMonth == item.month) && (this.tomorrowYear == item.year))
		{
			this.hasShownDiscover = true;
			this.mSignManager.requestTaskStatus("ZHWNL_DISCOVER", new SignCreditsCallback(this), "");
		}
	}
	
	public void setVisible(boolean visible)
	{
		if (!visible) {
			this.listView.smoothScrollToPositionFromTop(0, 0);
		}
		this.isVisible = visible;
	}
	
	public void resetMonthState()
	{
		this.headLayout.setVisibility(View.VISIBLE);
		this.isPastMonth = false;
		this.prevYear = 0;
		this.prevMonth = 0;
		this.prevDay = 0;
		try
		{
			Iterator<Integer> localIterator = this.expandedMonths.keySet().iterator();
			// Putting a value for an existing key is not a structural change to the HashMap, so
			// this loop does not invalidate the iterator.
			while (localIterator.hasNext()) {
				this.expandedMonths.put(localIterator.next(), Boolean.valueOf(true));
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
	
	public void reload()
	{
		resetMonthState();
		this.adapter.clear();
		loadCurrentMonth(true);
	}
	
	public void setDate(int year, int month, int day, boolean forceRefresh)
	{
		// Nothing happens when the date is unchanged unless forceRefresh is set.
		if ((forceRefresh) || (day != this.day) || (month != this.month) || (year != this.year))
		{
			if ((day == this.todayDay) && (month == this.todayMonth) && (year == this.todayYear)) {
				this.listView.smoothScrollToPositionFromTop(0, 0);
			}
			this.needsRefresh = true;
			this.year = year;
			this.month = month;
			this.day = day;
			// Only a non-today date is remembered as the previous date; buildItems gives that day
			// a header card.
			if ((this.day != this.todayDay) || (this.month != this.todayMonth) || (this.year != this.todayYear))
			{
				this.prevYear = this.year;
				this.prevMonth = this.month;
				this.prevDay = this.day;
				try
				{
					Iterator<Integer> localIterator = this.expandedMonths.keySet().iterator();
					while (localIterator.hasNext()) {
						this.expandedMonths.put(localIterator.next(), Boolean.valueOf(true));
					}
				}
				catch (Exception localException)
				{
					localException.printStackTrace();
				}
			}
			// Dates packed as yyyymmdd integers compare in calendar order because month and day
			// both stay below 100.
			Integer currentDate = Integer.valueOf(this.year * 10000 + this.month * 100 + this.day);
			Integer todayDate = Integer.valueOf(this.todayYear * 10000 + this.todayMonth * 100 + this.todayDay);
			// Choosing a date before today sets isPastMonth once, so later builds include the days
			// before today.
			if ((currentDate.intValue() < todayDate.intValue()) && (!this.isPastMonth))
			{
				this.isPastMonth = true;
				this.handler.postDelayed(new HideProgressRunnable(this), 200L);
			}
			loadMonth(year, month, day, true, false);
			this.handler.sendEmptyMessageDelayed(1, 200L);
		}
	}
	
	public void reloadCurrent(boolean isClick)
	{
		loadMonth(this.year, this.month, this.day, true, isClick);
	}
	
	public void reloadQuietly()
	{
		this.needsRefresh = false;
		loadMonth(this.year, this.month, this.day, true, false);
	}
	
	private void loadMonth(int year, int month, int day, boolean isLoadMonth, boolean isClick)
	{
		// An invalid year only shows a toast; year, month and day stay unchanged.
		if (!AppUtils.isYearValid(year)) {
			Toast.makeText(this.mActivity, R.string.year_area, Toast.LENGTH_SHORT).show();
		} else {
			
			this.year = year;
			this.month = month;
			this.day = day;
			if (this.mAppManager == null) {
				this.mAppManager = ApplicationManager.getInstance();
			}
			this.mAppManager.loadMonth(this.year, this.month, new MonthDataLoadCallback(this,  year,  month,  isLoadMonth,  day,  isClick), this.handler, true);
		}
	}
	
	int[] previousMonth(int year, int month)
	{
		int[] arrayOfInt = new int[2];
		// Months run 1 to 12; January steps back to December of the previous year.
		if (month == 1)
		{
			month = 12;
			year -= 1;
		}
		else
		{
			month -= 1;
		}
		arrayOfInt[0] = year;
		arrayOfInt[1] = month;
		return arrayOfInt;
	}
	
	void loadMonthData(int year, int month, boolean isLoadMonthData)
	{
		if (!AppUtils.isYearValid(year)) {
			Toast.makeText(this.mActivity, R.string.year_area, Toast.LENGTH_SHORT).show();
		} else {
			
			if (this.mAppManager == null) {
				this.mAppManager = ApplicationManager.getInstance();
			}
			this.mAppManager.loadMonth(year, month, new DayDataLoadCallback(this, year, month, isLoadMonthData), this.handler, true);
		}
	}
	
	int[] nextMonth(int year, int month)
	{
		int[] arrayOfInt = new int[2];
		// December steps forward to January of the next year.
		if (month == 12)
		{
			month = 1;
			year += 1;
		}
		else
		{
			month += 1;
		}
		arrayOfInt[0] = year;
		arrayOfInt[1] = month;
		return arrayOfInt;
	}
	
	final void loadMonthForced(int year, int month, boolean isLoadMonth)
	{
		if (!AppUtils.isYearValid(year)) {
			Toast.makeText(this.mActivity, R.string.year_area, Toast.LENGTH_SHORT).show();
		} else {
			
			if (this.mAppManager == null) {
				this.mAppManager = ApplicationManager.getInstance();
			}
			this.mAppManager.loadMonth(year, month, new MonthLoadCallback(this, year, month, isLoadMonth), this.handler, true);
		}
	}
	
	ArrayList<LifeItemData> buildItems(ArrayList<DayInfo> dayInfos, int currentYear, int currentMonth, int currentDay) {
		ArrayList<LifeItemData> result = new ArrayList();
		ArrayList<LifeItemData> dayItems = new ArrayList();

		int i = 0;

		while (i < dayInfos.size()) {
			dayItems.clear();
			DayInfo dayInfo = dayInfos.get(i);
			// In today's month, days before today are left out unless a past date was chosen;
			// instead the month key (year * 100 + month) is marked expanded.
			if ((currentYear != this.todayYear) || (currentMonth != this.todayMonth) || (dayInfo.day >= this.todayDay) || (this.isPastMonth)) {
				if ((dayInfo.year == currentYear) && (dayInfo.month == currentMonth)) {
					boolean isToday = false;

					addLifeItems(dayItems, dayInfo);

					if ((dayInfo.year == this.todayYear) && (dayInfo.month == this.todayMonth) && (dayInfo.day == this.todayDay)) {
						addTodayItem(dayItems, dayInfo);
						isToday = true;
					}

					addEventItems(dayItems, dayInfo);

					// Only the life, today and event items are time-sorted; the almanac, header,
					// cached, placeholder and reminder items added below keep their insertion
					// position.
					Collections.sort(dayItems, new ItemTimeComparator());

					if ((isToday) && (this.showAlmanac)) {
						addAlmanacItem(dayItems, dayInfo);
					}

					if ((dayInfo.year == this.prevYear) && (dayInfo.month == this.prevMonth) && (dayInfo.day == this.prevDay)) {
						// The header for the last chosen non-today date goes to index 0, ahead of
						// the sorted items.
						addHeaderItem(dayItems, dayInfo);
						if (this.showAlmanac) {
							addAlmanacItem(dayItems, dayInfo);
						}
					}

					String cacheDate = dayInfo.year + AppUtils.twoDigits(dayInfo.month) + AppUtils.twoDigits(dayInfo.day);
					if (this.dateItemsMap.containsKey(cacheDate)) {
						// For today with the almanac shown, a cached almanac card (type 2)
						// replaces the locally built one; the index is found before any cached
						// item is appended.
						addCachedItems(dayItems, dayInfo, cacheDate, (isToday) && (this.showAlmanac));
					}

					// A day with no items still gets one type-0 row, so every kept day of the
					// month appears in the list.
					if (dayItems.size() <= 0) {
						LifeItemData emptyItem = new LifeItemData();
						emptyItem.type = 0;
						emptyItem.tag = new CalendarEvent();
						emptyItem.year = dayInfo.year;
						emptyItem.month = dayInfo.month;
						emptyItem.day = dayInfo.day;
						emptyItem.title = dayInfo.title;
						emptyItem.content = dayInfo.content;
						emptyItem.extra = dayInfo.location;
						if ((dayInfo.day == this.todayDay) && (dayInfo.month == this.todayMonth) && (dayInfo.year == this.todayYear))
							emptyItem.displayText = emptyItem.buildDisplayText(this.mActivity.getString(R.string.today));
						else if ((dayInfo.day == this.tomorrowDay) && (dayInfo.month == this.tomorrowMonth) && (dayInfo.year == this.tomorrowYear))
							emptyItem.displayText = emptyItem.buildDisplayText(this.mActivity.getString(R.string.tomorrow));
						else {
							emptyItem.displayText = emptyItem.buildDisplayText("");
						}
						emptyItem.source = getNoteText(dayInfo);
						dayItems.add(emptyItem);
					}

					if (isToday) {
						addReminderItem(dayItems, dayInfo);
					}

					// todayItems is a snapshot of today's finished rows; scrollToDate searches it
					// for the type-21 card.
					if (isToday) {
						this.todayItems.clear();
						this.todayItems.addAll(dayItems);
					}
				}
				// dayItems is reused and cleared on every pass; addAll copies the references
				// first, so clearing it later does not empty result.
				result.addAll(dayItems);
			}
			else {
				this.expandedMonths.put(Integer.valueOf(currentYear * 100 + currentMonth), Boolean.valueOf(true));
			}
			i++;
		}

		return result;
    }
	
	private boolean addEventItems(ArrayList<LifeItemData> arrayList, DayInfo dayInfo) {
		boolean addedItems = false;
		ArrayList<PublicNoticeItem> eventItems = dayInfo.items;
		if (eventItems != null) {
			if (eventItems.size() > 0) {
				synchronized (eventItems) {
					int i = 0;
					while (i < eventItems.size()) {
						try {
							PublicNoticeItem notice = eventItems.get(i);
							LifeItemData item = new LifeItemData();
							item.year = dayInfo.year;
							item.month = dayInfo.month;
							item.day = dayInfo.day;
							item.title = dayInfo.title;
							item.content = dayInfo.content;
							item.extra = dayInfo.location;
							if ((dayInfo.day == this.todayDay) && (dayInfo.month == this.todayMonth) && (dayInfo.year == this.todayYear))
								item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.today));
							else if ((dayInfo.day == this.tomorrowDay) && (dayInfo.month == this.tomorrowMonth) && (dayInfo.year == this.tomorrowYear))
								item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.tomorrow));
							else {
								item.displayText = item.buildDisplayText("");
							}
							item.source = getNoteText(dayInfo);
							Calendar cal;
							cal = Calendar.getInstance();
							cal.set(notice.year, notice.month - 1,
									notice.day, notice.hour,
									notice.minute, 0);
							item.updateTime = cal.getTimeInMillis();
							item.type = 26;
							item.tag = notice;
							arrayList.add(item);
							addedItems = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						i++;
					}
				}
			}
		}

		return addedItems;
    }
	
	private void addReminderItem(ArrayList<LifeItemData> arrayList, DayInfo dayInfo) {
		if (ContactEventLoader.getInstance(this.mActivity).shouldRemind()) {
            LifeItemData item = new LifeItemData();
            item.year = dayInfo.year;
            item.month = dayInfo.month;
            item.day = dayInfo.day;
            item.title = dayInfo.title;
            item.content = dayInfo.content;
            item.extra = dayInfo.location;
            if (dayInfo.day == this.todayDay && dayInfo.month == this.todayMonth && dayInfo.year == this.todayYear) {
               item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.today));
            } else if (dayInfo.day == this.tomorrowDay && dayInfo.month == this.tomorrowMonth && dayInfo.year == this.tomorrowYear) {
               item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.tomorrow));
            } else {
               item.displayText = item.buildDisplayText("");
            }

            item.source = dayInfo.note;
            StringBuffer buffer = new StringBuffer();
            buffer.append(dayInfo.year).append(AppUtils.twoDigits(dayInfo.month)).append(AppUtils.twoDigits(dayInfo.day));
            String dateStr = buffer.toString();
            buffer = new StringBuffer();
            // The reminder row is always placed at 14:30 on its day for time ordering.
            buffer.append(dateStr).append(" ").append("14:30");
            long timeMillis = this.parseTime(buffer.toString());
            item.updateTime = timeMillis;
            item.pageSize = -1;
            item.type = 15;
            arrayList.add(item);
         }
    }
	
	private boolean addLifeItems(ArrayList<LifeItemData> arrayList, DayInfo dayInfo) {
		boolean bool = false;
      
		if (dayInfo.year == this.todayYear && dayInfo.month == this.todayMonth && dayInfo.day == this.todayDay) {
			if (this.addBirthdayItems(arrayList, dayInfo)) {
				bool = true;
			}
		}

		ArrayList<CalendarEvent> events = dayInfo.eventList;
		if (events != null) {
			synchronized (events) {
				Calendar cal = null;

				for (int i = 0; i < events.size(); i++) {
					try {
						CalendarEvent event = events.get(i);
						LifeItemData item = new LifeItemData();
						item.year = dayInfo.year;
						item.month = dayInfo.month;
						item.day = dayInfo.day;
						item.title = dayInfo.title;
						item.content = dayInfo.content;
						item.extra = dayInfo.location;
						boolean isToday;
						if (dayInfo.day == this.todayDay && dayInfo.month == this.todayMonth && dayInfo.year == this.todayYear) {
							item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.today));
							isToday = true;
						} else if (dayInfo.day == this.tomorrowDay && dayInfo.month == this.tomorrowMonth && dayInfo.year == this.tomorrowYear) {
							item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.tomorrow));
							isToday = false;
						} else {
							item.displayText = item.buildDisplayText("");
							isToday = false;
						}

						item.source = this.getNoteText(dayInfo);
						cal = Calendar.getInstance();
						cal.set(event.startYear, event.startMonth - 1,event.startDate, event.startHour, event.startMinute, 0);
						// lineType 1 gives type 3 at the event's start; extraToggle2 gives type 17
						// at the current time for today, or 00:00 otherwise; any other event gives
						// type 16 at its start time on this day.
						if (event.lineType == 1) {
							item.updateTime = cal.getTimeInMillis();
							item.type = 3;
						} else if (event.extraToggle2) {
							StringBuffer buffer = new StringBuffer();
							buffer.append(dayInfo.year + AppUtils.twoDigits(dayInfo.month) + AppUtils.twoDigits(dayInfo.day));
							StringBuffer dataStr = buffer.append(" ");
							if (isToday) {
								dataStr.append(AppUtils.twoDigits(this.todayHour) + ":" + AppUtils.twoDigits(this.todayMinute));
							} else {
								dataStr.append(AppUtils.twoDigits(0) + ":" + AppUtils.twoDigits(0));
							}

							long timeMillis = this.parseTime(dataStr.toString());
							item.updateTime = timeMillis;
							item.type = 17;
						} else {
							cal.set(dayInfo.year, dayInfo.month - 1, dayInfo.day, event.startHour, event.startMinute);
							// extraToggle3 and enabled are both true once the event's time on this
							// day has passed.
							if (cal.getTimeInMillis() < System.currentTimeMillis()) {
								event.extraToggle3 = true;
								item.enabled = true;
							} else {
								event.extraToggle3 = false;
								item.enabled = false;
							}

							item.updateTime = cal.getTimeInMillis();
							item.type = 16;
						}

						item.tag = event;
						arrayList.add(item);
						bool = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
      
		return bool;
    }
	
	/**
	 * Parses "yyyyMMdd HH:mm"; a parse failure returns -1, which makes that item sort before all
	 * others.
	 */
	private long parseTime(String str) {
		long timeMillis = -1L;
		try {
			timeMillis = new SimpleDateFormat("yyyyMMdd HH:mm").parse(str).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
      
		return timeMillis;
    }
	
	private void addTodayItem(ArrayList<LifeItemData> arrayList, DayInfo dayInfo) {
		LifeItemData item = new LifeItemData();
		item.type = 21;
		item.year = dayInfo.year;
		item.month = dayInfo.month;
		item.day = dayInfo.day;
		item.title = dayInfo.title;
		item.content = dayInfo.content;
		item.extra = dayInfo.location;
		if (dayInfo.day == this.todayDay && dayInfo.month == this.todayMonth && dayInfo.year == this.todayYear) {
			item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.today));
		} else if (dayInfo.day == this.tomorrowDay && dayInfo.month == this.tomorrowMonth && dayInfo.year == this.tomorrowYear) {
			item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.tomorrow));
		} else {
			item.displayText = item.buildDisplayText("");
		}

		JSONObject json = new JSONObject();

		try {
			json.put("year", this.todayYear);
			json.put("month", this.todayMonth);
			json.put("date", this.todayDay);
			json.put("hour", this.todayHour);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		item.updateTime = this.parseTime(new StringBuffer().append(dayInfo.year + AppUtils.twoDigits(dayInfo.month) + AppUtils.twoDigits(dayInfo.day)).append(" ").append(AppUtils.twoDigits(this.todayHour) + ":" + AppUtils.twoDigits(this.todayMinute)).toString());
		item.source = this.getNoteText(dayInfo);
		item.tag = json;
		arrayList.add(item);
    }
	
	private void addAlmanacItem(ArrayList<LifeItemData> arrayList, DayInfo dayInfo) {
		LifeItemData item = new LifeItemData();
		item.type = 2;
		item.year = dayInfo.year;
		item.month = dayInfo.month;
		item.day = dayInfo.day;
		item.title = dayInfo.title;
		item.content = dayInfo.content;
		item.extra = dayInfo.location;
		if (dayInfo.day == this.todayDay && dayInfo.month == this.todayMonth && dayInfo.year == this.todayYear) {
			item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.today));
		} else if (dayInfo.day == this.tomorrowDay && dayInfo.month == this.tomorrowMonth && dayInfo.year == this.tomorrowYear) {
			item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.tomorrow));
		} else {
			item.displayText = item.buildDisplayText("");
		}

		JSONObject json = new JSONObject();

		try {
			JSONObject almanac = new JSONObject();
			almanac.put("year", dayInfo.year);
			almanac.put("month", dayInfo.month);
			almanac.put("date", dayInfo.day);
			json.put("almanac", almanac);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		item.updateTime = this.parseTime(new StringBuffer().append(dayInfo.year + AppUtils.twoDigits(dayInfo.month) + AppUtils.twoDigits(dayInfo.day)).append(" ").append(AppUtils.twoDigits(this.todayHour) + ":" + AppUtils.twoDigits(this.todayMinute)).toString());
		item.tag = json;
		item.source = this.getNoteText(dayInfo);
		arrayList.add(item);
    }
	
	private boolean addHeaderItem(ArrayList<LifeItemData> arrayList, DayInfo dayInfo) {
		boolean bool = false;

		try {
			LifeItemData item = new LifeItemData();
			item.type = 11;
			item.year = dayInfo.year;
			item.month = dayInfo.month;
			item.day = dayInfo.day;
			item.title = dayInfo.title;
			item.content = dayInfo.content;
			item.extra = dayInfo.location;
			if (dayInfo.day == this.todayDay && dayInfo.month == this.todayMonth && dayInfo.year == this.todayYear) {
				item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.today));
			} else if (dayInfo.day == this.tomorrowDay && dayInfo.month == this.tomorrowMonth && dayInfo.year == this.tomorrowYear) {
				item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.tomorrow));
			} else {
				item.displayText = item.buildDisplayText("");
			}

			item.source = this.getNoteText(dayInfo);
			arrayList.add(0, item);
			bool = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bool;
    }
	
	private String getNoteText(DayInfo dayInfo) {
		StringBuffer buffer = new StringBuffer();
      if (dayInfo != null) {
         // A festival takes precedence over the note; the result is "" when dayInfo is null or
         // both are empty.
         if (!TextUtils.isEmpty(dayInfo.festival)) {
            if (buffer.length() > 0) {
               buffer.append(" ");
            }

            buffer.append(dayInfo.festival);
         } else if (!TextUtils.isEmpty(dayInfo.note)) {
            if (buffer.length() > 0) {
               buffer.append(" ");
            }

            buffer.append(dayInfo.note);
         }
      }

      return buffer.toString();
    }
	
	private boolean addCachedItems(ArrayList<LifeItemData> arrayList, DayInfo data, String cacheKey, boolean needRemoveOld) {
		boolean bool = false;

		try {
			int almanacIndex = -1;
			if (needRemoveOld) {
				for(int i = 0; i < arrayList.size(); ++i) {
					if (((LifeItemData)arrayList.get(i)).type == 2) {
						almanacIndex = i;
						break;
					}
				}
			}

			ArrayList<LifeItemData> cachedItems = this.dateItemsMap.get(cacheKey);

			for (int i = 0; i < cachedItems.size(); i++) {
				LifeItemData cachedItem = cachedItems.get(i);
				cachedItem.title = data.title;
				cachedItem.content = data.content;
				cachedItem.extra = data.location;
				cachedItem.source = this.getNoteText(data);
				if (cachedItem.type == 2 && almanacIndex >= 0 && almanacIndex < arrayList.size()) {
					arrayList.remove(almanacIndex);   
				}

				arrayList.add(cachedItem);
			}

			bool = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bool;
    }
	
	private boolean addBirthdayItems(ArrayList<LifeItemData> arrayList, DayInfo dayInfo) {
		boolean bool = false;
      
		ArrayList<TodoRecordBean> events = queryEvents();
		int count = events.size();
		if (count > 0) {
			bool = true;
			int insertIndex = arrayList.size();
			LifeItemData item = new LifeItemData();
			item.year = dayInfo.year;
			item.month = dayInfo.month;
			item.day = dayInfo.day;
			item.title = dayInfo.title;
			item.content = dayInfo.content;
			item.extra = dayInfo.location;
			if (dayInfo.day == this.todayDay && dayInfo.month == this.todayMonth && dayInfo.year == this.todayYear) {
				item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.today));
			} else if (dayInfo.day == this.tomorrowDay && dayInfo.month == this.tomorrowMonth && dayInfo.year == this.tomorrowYear) {
				item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.tomorrow));
			} else {
				item.displayText = item.buildDisplayText("");
			}
			item.source = this.getNoteText(dayInfo);
			item.pageSize = -1;
			item.type = 4;
			// At most 4 records go into the card; selected = true marks that the list was cut
			// short.
			if (count <= 4) {
				item.tag = events;
				item.selected = false;
			} else {
				ArrayList<TodoRecordBean> shown = new ArrayList();

				for (int i = 0; i < 4; i++) {
					shown.add(events.get(i));
				}

				item.tag = shown;
				item.selected = true;
			}

			item.updateTime = this.parseTime(new StringBuffer().append(dayInfo.year + AppUtils.twoDigits(dayInfo.month) + AppUtils.twoDigits(dayInfo.day)).append(" ").append(AppUtils.twoDigits(this.todayHour) + ":" + AppUtils.twoDigits(this.todayMinute)).toString());
			arrayList.add(item);
			// insertIndex is the list size before the add, so it always points at the card just
			// appended; it is never -1.
			if (insertIndex != -1) {
				((LifeItemData)arrayList.get(insertIndex)).pageIndex = 3;
			}
		}

		return bool;
    }
	
	private ArrayList<TodoRecordBean> queryEvents() {
		ArrayList<TodoRecordBean> list = new ArrayList();
		// Values are read by column position, so the order of the columns returned by
		// queryUndoneTaskEvents must match the indexes below.
		Cursor cursor = CalendarDbManager.getInstance(this.mActivity).queryUndoneTaskEvents(-2);
      
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					TodoRecordBean bean = new TodoRecordBean();
					bean.id = cursor.getInt(0);
					bean.serverId = cursor.getString(1);
					bean.flag = cursor.getInt(2);
					bean.syncState = cursor.getInt(3);
					bean.catId = cursor.getInt(5);
					bean.title = cursor.getString(6);
					bean.note = cursor.getString(6);
					bean.note = cursor.getString(7);
					bean.catId = cursor.getInt(8);
					bean.title = TextUtils.isEmpty(bean.title.trim()) ? AppUtils.getCategoryName(this.mActivity, bean.subCatId) : bean.title;
					bean.isRing = cursor.getInt(9);
					bean.isNormal = cursor.getInt(11);
					bean.startYear = cursor.getInt(12);
					bean.startMonth = cursor.getInt(13);
					bean.startDate = cursor.getInt(14);
					bean.startHour = cursor.getInt(15);
					bean.startMinute = cursor.getInt(16);
					bean.advance = cursor.getInt(23);
					bean.cycleWeek = cursor.getInt(24);
					bean.data = cursor.getString(25);
					bean.otherData = cursor.getString(26);
					bean.timeMillis = cursor.getLong(27);
					bean.subCatId = cursor.getInt(28);
					bean.setRing(bean.data);
					bean.countTodos();
					bean.sortFlag = 0;
					list.add(bean);
				} while (cursor.moveToNext());
			}

			cursor.close();
		}

		// Sorting is skipped for zero or one record.
		if (list.size() > 1) {
			Collections.sort(list, new CardStarComparator());
		}
		return list;
	}
	
	public void refreshAfterChange(boolean isReload, int year, int month) {
		try {
			Iterator localObject = this.expandedMonths.keySet().iterator();
			while (localObject.hasNext()) {
				this.expandedMonths.put((Integer)localObject.next(), Boolean.valueOf(true));   
			}
		} catch (Exception localException) {
			localException.printStackTrace();
    }
      
		AppUtils.log("notifyDataSetChanged-->CalAndShowTheData");
		if (isReload) {
			this.needsRefresh = false;   
		}

		loadMonth(this.year, this.month, this.day, true, false);
		this.handler.sendEmptyMessageDelayed(1, 200L);
    }
	
	public void invalidateAdapter() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetInvalidated();   
		}
    }
	
	public AstroBean loadAstroData(Context context, boolean setCache) {
		HoroscopeApi api;
		AstroBean astro;
		CacheManager cm;
		Cursor cursor;
		String dateStr;
      
		boolean isToday = true;
		api = new HoroscopeApi();

		try {
			String typeStr = "";
			String astroIndex = this.mSettings.getCurrentCity();
			if (!TextUtils.isEmpty(astroIndex)) {
				try {
					String[] keys = context.getResources().getStringArray(R.array.astro_key);
					// The stored value is an index into R.array.astro_key; a non-numeric or
					// out-of-range value is caught and falls back below.
					typeStr = keys[Integer.valueOf(astroIndex).intValue()];
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			if (TextUtils.isEmpty(typeStr)) {
				// The fallback index is derived from the viewed month and day and saved back
				// through setCurrentCity.
				int index = AppUtils.getAstroIndex(this.month, this.day);
				typeStr = context.getResources().getStringArray(R.array.astro_key)[index];
				this.mSettings.setCurrentCity("" + index);
			}

			dateStr = "" + this.year + AppUtils.twoDigits(this.month) + AppUtils.twoDigits(this.day);
			if (this.day == this.todayDay && this.month == this.todayMonth && this.year == this.todayYear) {
				isToday = true;   
			} else {
				isToday = false;
			}

			astro = new AstroBean(isToday);
			cm = CacheManager.getInstance(context);
			cursor = cm.query(astro.getStorageKey());
			if (cursor != null && cursor.moveToFirst()) {
				astro.parseJson(cursor.getString(2));
			}
			if (cursor != null) {
				cursor.close();
			}

			// The cached entry is reused only when statue is 1 and its date and type
			// (case-insensitive) match; otherwise a fetch happens when setCache is true, and null
			// is returned when it is false.
			if (astro.statue != 1 || !astro.date.equals(dateStr) || !astro.type.toLowerCase().equals(typeStr.toLowerCase())) {
				
				if (setCache) {
					astro = api.getHoroscope(context, dateStr, typeStr, "day", isToday);
					cm.save(astro.getStorageKey(), astro.toJson(), (new Date()).getTime());
				} else {
					astro = null;
				}
			}
		} catch (Exception e) {
			// Any failure in this method yields null.
			e.printStackTrace();
			astro = null;
		}
      
		return astro;
    }
	
	public void onEvent(FlagEntry entry)
	{
		// The adapter refresh runs on a new thread, never on the caller's thread.
		if (entry.checked) {
			new Thread(new AdapterRefreshRunnable(this)).start();
		}
	}
	
	private synchronized void loadTopicsAsync() {
		new TopicsFetchThread(this).start();
    }
	
	private synchronized void loadCardAsync()
	{
		new NoticeFetchThread(this).start();
	}
	
	public void onEvent(SourceInfo info)
	{
		try
		{
			if (info.title.equals(SourceInfo.sourceMainData))
			{
				ArrayList<LifeItemData> adapterItems = this.adapter.getItems();
				if (info.id > -1)
				{
					// info.id is an adapter position. The day's cards are keyed by yyyyMMdd with a
					// zero-padded month and day.
					LifeItemData item = adapterItems.get(info.id);
					String monthText = item.month < 10 ? "0" + item.month : "" + item.month;
					String day = item.day < 10 ? "0" + item.day : "" + item.day;
					
					String id = item.year + monthText + day;
					if (dateItemsMap.containsKey(id))
					{
						ArrayList<LifeItemData> cardItems = this.dateItemsMap.get(id);
						if ((cardItems.size() > 0) && (cardItems.contains(item)) && ((item.tag instanceof LifeSection)))
						{
							LifeSection section = (LifeSection) item.tag;
							ArrayList<LifeCard> sectionCards = section.cards;
							for (int i = 0; (sectionCards != null) && (i < sectionCards.size()); i++) {
								LifeCard currentCard = sectionCards.get(i);
								// Removes the first card whose itemId equals info.type; a section
								// left with no cards is removed from the day.
								if (currentCard.itemId == info.type)
								{
									sectionCards.remove(i);
									section.expanded = true;
									
									break;
								}
							}
							if ((sectionCards != null) && (sectionCards.size() <= 0)) {
								cardItems.remove(item);   
							}
							// An emptied day is dropped from the map; two or fewer remaining cards
							// trigger a refresh without the reload flag.
							if (cardItems.size() == 0)
							{
							  this.dateItemsMap.remove(id);
							}
							else if (cardItems.size() <= 2)
							{
							  refreshData(false);
							}
						}
					}
					reloadCurrent(false);
					AppUtils.showToast(this.mActivity, R.string.str_del_item_toast);
				
					int itemCount = this.mPreferences.getCloseItemCount();
					// -1000 marks that the dialog was already shown. The counter rises once per
					// removal, and the dialog appears when it reaches 5, then never again.
					if (itemCount != -1000) {
						if (itemCount >= 5)
						{
							this.mPreferences.setCloseItemCount(-1000);
							showDeleteDialog();
						}
						else
						{
							itemCount++;
							this.mPreferences.setCloseItemCount(itemCount);
						}
					}
				}
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
	
	private void showDeleteDialog()
	{
		if (this.mActivity != null)
		{
			if (this.noticeDialog == null) {
				this.noticeDialog = createNoticeDialog();
			}
			this.noticeDialog.show();
		}
	}
	
	private ConfirmDialog createNoticeDialog()
	{
		this.noticeDialog = new ConfirmDialog(this.mActivity);
		this.noticeDialog.setTitle(R.string.notice2);
		this.noticeDialog.setMessage(R.string.str_close_dialog_msg);
		this.noticeDialog.setPositiveButton(this.mActivity.getString(R.string.str_close_dialog_dingzhi), new TagsClickListener(this));
		
		this.noticeDialog.setNegativeButton(this.mActivity.getString(R.string.iknow), new PopCancelListener(this));
		this.noticeDialog.setOnDismissListener(new PopDismissListener(this));
		return this.noticeDialog;
	}
	
	public void onEvent(TimedEntry entry)
	{
		try
		{
			if (entry.index == -1) {
				for (int i = 0; i < this.adapter.getItems().size(); i++)
				{
					LifeItemData item = (LifeItemData) this.adapter.getItems().get(i);
					if (item.type == 9)
					{
						// Items of type 9 are only created with at least one card, so index 0
						// exists.
						LifeCard card = ((LifeSection) item.tag).cards.get(0);
						if (card.itemId == LifeDetailsActivity.currentAdId)
						{
							card.cacheTime = entry.time;
							this.adapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void unregister()
	{
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}
	
	public void refreshDelayed(int timeMillis)
	{
		this.handler.postDelayed(new ScrollToRunnable(this), timeMillis);
	}
	
	private void loadCachedData()
	{
		try
		{
			String cachedJson = "";
			// This key is the same text as cacheKey; column 2 holds the stored JSON.
			Cursor cursor = CacheManager.getInstance(this.mActivity).query("MainDataListView");
			if (cursor != null)
			{
				if (cursor.moveToFirst()) {
					cachedJson = cursor.getString(2);
				}
				cursor.close();
			}
			if (!TextUtils.isEmpty(cachedJson))
			{
				parseCards(cachedJson, false);
				// Message 6 is sent only when cached data was found, two seconds later.
				this.handler.sendEmptyMessageDelayed(6, 2000L);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void refreshData(boolean refresh)
	{
		// The view is reset to today before the fetch thread starts.
		this.year = this.todayYear;
		this.month = this.todayMonth;
		this.day = this.todayDay;
		this.showAlmanac = this.mPreferences.isShowAlmanacInMyday();
		new MainDataFetchThread(this, refresh).start();
	}
	
	synchronized boolean parseCards(String str, boolean isReload)
	{
		try
		{
			JSONObject dataObj = new JSONObject(str);
			int status = dataObj.optInt("status");
			// Only status 1000 is parsed. An empty or missing card array returns false and keeps
			// the previous dateItemsMap, topicItems and pendingCard. Any other status returns true
			// without changing them.
			if (status == 1000) {
				JSONArray cards = dataObj.optJSONObject("data").optJSONArray("cards");
				int count;
				if (cards != null) {
					count = cards.length();
				} else {
					count = 0;
				}
				if (count == 0) {
					return false;
				}
				// From here the previous cards are replaced entirely by this response.
				this.dateItemsMap.clear();
				this.topicItems.clear();
				this.pendingCard = null;
				
				for (int i = 0; i < count; i++)
				{
					JSONObject cardObj = cards.getJSONObject(i);
					if (cardObj != null)
					{
						LifeItemData item = new LifeItemData();
						LifeSection section = new LifeSection();
						section.parse(cardObj);
						item.tag = section;
						
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(section.timePoint);
						int year = c.get(Calendar.YEAR);
						int month = c.get(Calendar.MONTH) + 1;
						int day = c.get(Calendar.DAY_OF_MONTH);
						
						section.note = (year + AppUtils.twoDigits(month) + AppUtils.twoDigits(day));
						item.year = year;
						item.month = month;
						item.day = day;
						if ((item.day == this.todayDay) && (item.month == this.todayMonth) && (item.year == this.todayYear)) {
							item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.today));
						} else if ((item.day == this.tomorrowDay) && (item.month == this.tomorrowMonth) && (item.year == this.tomorrowYear)) {
							item.displayText = item.buildDisplayText(this.mActivity.getString(R.string.tomorrow));
						} else {
							item.displayText = item.buildDisplayText("");
						}
						
						item.updateTime = section.timePoint;
						// sections of unknown layout or without usable content are skipped
						switch (section.layout)
						{
						case 1: 
							if ((section.cards != null) && (section.cards.size() > 0))
							{
								LifeCard firstCard = section.cards.get(0);
								if (firstCard.layout == 112) {
									item.type = 18;
									break;
								}
								if (firstCard.layout == 114) {
									item.type = 19;
									break;
								}
								if (firstCard.layout == 101) {
									item.type = 20;
									break;
								}
							}
							continue;
						case 2: 
							item.type = 14;
							if ((section.cards != null) && (section.cards.size() > 0)) {
								break;
							}
							continue;
						case 3: 
							item.type = 24;
							if ((section.cards != null) && (section.cards.size() > 0)) {
								break;
							}
							continue;
						case 4: 
							if ((section.actionType.equals("topic")) && (section.cards.size() > 0))
							{
								item.type = 25;
								this.topicItems.add(item);
								break;
							}
							continue;
						case 5: 
							item.type = 5;
							if ((section.cards != null) && (section.cards.size() > 0)) {
								// With isReload true, loadAstroData may request a horoscope
								// through HoroscopeApi and write it to CacheManager; otherwise
								// only a matching cached entry is used.
								section.cards.get(0).ad = loadAstroData(this.mActivity, isReload);
								break;
							}
							continue;
						case 6: 
							item.type = 2;
							if (this.showAlmanac)
							{
								JSONObject json = new JSONObject();
								JSONObject jsonAlma = new JSONObject();
								jsonAlma.put("id", section.id);
								jsonAlma.put("year", year);
								jsonAlma.put("month", month);
								jsonAlma.put("date", day);
								json.put("almanac", jsonAlma);
								item.tag = json;
								break;
							}
							continue;
						case 7: 
							item.type = 27;
							// Only the last layout-7 section is kept in pendingCard, though every
							// one is also stored by date.
							this.pendingCard = item;
							break;
						case 9: 
							item.type = 9;
							if ((section.cards != null) && (section.cards.size() > 0)) {
								applyLikeCount(section.cards.get(0));
								break;
							}
							continue;
						case 10: 
							item.type = 28;
							if ((section.cards != null) && (section.cards.size() > 0)) {
								break;
							}
							continue;
						default:
							continue;
						}
						String dateStr = year + AppUtils.twoDigits(month) + AppUtils.twoDigits(day);
						ArrayList<LifeItemData> modules;
						if (this.dateItemsMap.containsKey(dateStr))
						{
							modules = this.dateItemsMap.get(dateStr);
						}
						else
						{
							modules = new ArrayList();
							dateItemsMap.put(dateStr, modules);
						}
						modules.add(item);
					}
				}
				// The follow-up topic and card fetches run only on a reload, not when parsing the
				// local cache.
				if ((isReload) && (topicItems.size() > 0)) {
					loadTopicsAsync();   
				}
				if ((isReload) && (pendingCard != null)) {
					loadCardAsync();   
				}
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	public void setMode(int viewMode, boolean backup)
	{
		this.viewMode = viewMode;
		// backupEnabled is only ever set to true here, never back to false.
		if (this.viewMode == 1) {
			AppConstants.backupEnabled = true;
		}
		if (backup) {
			handler.sendEmptyMessage(6);
		}
	}
	
	private void applyLikeCount(LifeCard data)
	{
		int count = CalendarDbManager.getInstance(this.mActivity).findEventIdByOtherData("" + data.itemId);
		// A count of zero or less leaves cacheTime unchanged.
		if (count > 0) {
			data.cacheTime = count;
		}
	}
	
	public void updateLayoutSize()
	{
		try
		{
			// Mode 0 adds the calendar header height to the top offset; mode 1 uses a fixed 86dp
			// instead. Exposure tracking in mode 0 is skipped when the weather state is 1.
			if (this.viewMode == 0)
			{
				listTopOffset = AppUtils.getStatusBarHeight(this.mActivity) + (int)this.mActivity.getResources().getDimension(R.dimen.titlebar_height) + this.headerHeight;
				listBottomOffset = AppConstants.screenHeight - (int)this.mActivity.getResources().getDimension(R.dimen.titlebar_height);
			
				int weatherState =  this.mSettings.getWeatherState();
				if (weatherState != 1) {
					AdExposureUtil.trackExposure(this.listView, listTopOffset, listBottomOffset);
				}
			}
			else if (this.viewMode == 1)
			{
				listTopOffset = AppUtils.getStatusBarHeight(this.mActivity) + (int)this.mActivity.getResources().getDimension(R.dimen.titlebar_height) + AppUtils.dip2px(this.mActivity, 86.0F);
				listBottomOffset = AppConstants.screenHeight - (int)this.mActivity.getResources().getDimension(R.dimen.titlebar_height);
				
				AdExposureUtil.trackExposure(this.listView, listTopOffset, listBottomOffset);
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
	
	public int getWeekCount(int year, int month)
	{
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 1);
      
		int day = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int index = c.get(Calendar.DAY_OF_WEEK);
		int offset;
		int weekMode = AppSettings.getInstance(mActivity).getDisplayMode();
		// DAY_OF_WEEK runs Sunday = 1 to Saturday = 7. Mode 0 counts blank cells before day 1 from
		// Sunday; any other mode counts from Monday, so a Sunday start needs 6 blanks.
		if (weekMode == 0)
		{
			offset = index - 1;
		}
		else
		{
			if (index == Calendar.SUNDAY) {
				offset = 6;   
			} else {
				offset = index - 2;
			}
		}
		
		// Rows needed = ceil((offset + days) / 7); the year and month parameters are reused for
		// the quotient and the remainder flag. Example: 31 days with offset 6 gives 37 / 7 = 5
		// full rows plus a remainder of 2, so 6 rows.
		year = (offset + day) / 7;
      
		if ((offset + day) % 7 == 0) {
			month = 0;
		} else {
			month = 1;
		}
      return month + year;
    }
	
	class EmptyAnimExecutor implements ExpandableStickyListHeadersListView.AnimExecutor
	{
		EmptyAnimExecutor() {}
	}
	
	class ItemTimeComparator implements Comparator<LifeItemData> {
		public int compare(LifeItemData left, LifeItemData right) {
			int result = 1;
			// Earlier updateTime sorts first. On equal times the order is type 21, then 4, 17, 16,
			// 3; other types tie with each other.
			if (left.updateTime - right.updateTime <= 0L) {
				if (left.updateTime - right.updateTime < 0L) {
					result = -1;
				} else if (left.type == 21) {
					result = -1;
				} else if (right.type != 21) {
					if (left.type == 4) {
						result = -1;
					} else if (right.type != 4) {
						if (left.type == 17) {
							result = -1;
						} else if (right.type != 17) {
							if (left.type == 16) {
								result = -1;
							} else if (right.type != 16) {
								if (left.type == 3) {
									result = -1;
								} else if (right.type != 3) {
									result = 0;
								}
							}
						}
					}
				}
			}

			return result;
       }
	}
	
	class CardStarComparator implements Comparator<TodoRecordBean> {
		private long startTime;

		public CardStarComparator() {
			// startTime is fixed when the comparator is made, so every comparison within one sort
			// measures distance to the same instant.
			this.startTime = System.currentTimeMillis();
		}

		public int compare(TodoRecordBean left, TodoRecordBean right) {
			int result = 1;
			if (left.todoBean != null && right.todoBean != null) {
				if (left.todoBean.star == 0 && right.todoBean.star != 0) {
					return result;
				}

				if (right.todoBean.star == 0 && left.todoBean.star != 0) {
					return -1;
				}
			}

			if (Math.abs(left.timeMillis - this.startTime) - Math.abs(right.timeMillis - this.startTime) <= 0L) {
				result = -1;
			}

			return result;
       }
	}
}
