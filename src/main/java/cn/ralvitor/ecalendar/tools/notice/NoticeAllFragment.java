package cn.ralvitor.ecalendar.tools.notice;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.BaseFragment2;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.FestivalManager;
import cn.ralvitor.ecalendar.common.SelectableBaseAdapter;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.model.ThemeInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.notebook.NoteBookFragment;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAllFragment extends BaseFragment2 {
	private static final int HANDLE_LOAD_DATA_LOCAL = 2;
	private static final int HANDLE_LOAD_DATA_NET = 4;
	Calendar countDownTime = Calendar.getInstance();
	boolean loading = false;
	private ArrayList<ExtendedEvent> notices = new ArrayList<ExtendedEvent>();
	ArrayList<ExtendedEvent> pastNotices = new ArrayList<ExtendedEvent>();
	ArrayList<ExtendedEvent> upcomingNotices = new ArrayList<ExtendedEvent>();
	private boolean isLeapMonth = false;
	int year = 0;
	int month = 0;
	int day = 0;
	int lunarYear = 0;
	int lunarMonth = 0;
	int lunarDay = 0;
	int hour = 0;
	int minute = 0;
	int spare = 0;
	private String timePrefix;
	CnNongLiManager lunarManager = new CnNongLiManager();
	FestivalManager detailParser = new FestivalManager();
	boolean refreshing = false;
	int pastShownCount = 0;
	boolean showFestival = true;
	boolean showPast = true;
	MyListView listView;
	private RelativeLayout rootView;
	LayoutInflater inflater;
	NoticeAdapter adapter;
	ProgressDialog progressDialog;
	NoticeHandler handler;
	FragmentActivity activity;
	AppSettings settings;
	ShareDialog shareHelper;
	private Typeface typeface;
	private String yearText, monthText, dayText;
	public final int itemHeight = 90;

	private TextView pastTitle;
	private ImageView pastArrow;
	int noticeState = -2;
	private boolean created = false;
	private boolean pendingRefresh = false;
	private int sortMode = 0;

	public static NoticeAllFragment newInstance(boolean isSelect, int noticeState) {
		NoticeAllFragment fragment = new NoticeAllFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSelect", isSelect);
		fragment.setArguments(bundle);
		fragment.noticeState = noticeState;
		return fragment;
	}

	private void resetLoading() {
		if (loading) {
			loading = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (shareHelper != null) {
			shareHelper.hideProgress();
		}
	}

	@Override
	public void onSelectedChanged(boolean isSelect) {
		super.onSelectedChanged(isSelect);
		if (isSelect) {
			updateCountDown();
		} else {
			resetLoading();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView runs before super.onCreate and before created is set, so the views and the
		// handler exist by the time a deferred load is posted below.
		initView();
		super.onCreate(savedInstanceState);
		created = true;
		// A requestLoad(-4) made before creation is remembered here and replayed once.
		if (pendingRefresh) {
			pendingRefresh = false;
			requestLoad(-4);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same rootView is returned on every call, so it must be detached from any previous
		// parent first; adding a view that still has a parent throws.
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void initView() {
		activity = getActivity();
		settings = AppSettings.getInstance(activity);
		handler = new NoticeHandler();
		typeface = Typeface.createFromAsset(activity.getAssets(), "etouch_cg.ttf");
		initDate();
		yearText = getResources().getString(R.string.str_year);
		monthText = getResources().getString(R.string.str_month);
		dayText = getResources().getString(R.string.str_day);
		inflater = LayoutInflater.from(getActivity());
		rootView = (RelativeLayout) inflater.inflate(R.layout.notice_all_view, null);
		timePrefix = getResources().getString(R.string.notice_time) + " ";

		listView = (MyListView) rootView.findViewById(R.id.lv_notice_all_list);
		listView.setFastScrollEnabled(false);
		TextView space = new TextView(getActivity());
		space.setHeight(1);
		space.setVisibility(View.GONE);
		// The hidden header takes list position 0, so positions the ListView passes to listeners
		// are one ahead of adapter positions.
		listView.addHeaderView(space, null, false);
		// When the view is rebuilt with notices already loaded, they are replayed through the
		// handler so the list is filled without a new query.
		if (notices.size() > 0) {
			Message msg = handler.obtainMessage();
			msg.what = HANDLE_LOAD_DATA_LOCAL;
			msg.obj = notices;
			handler.sendMessage(msg);
		}
		listView.setOnItemClickListener(new NoticeAllItemClickListener(this));
		listView.setOnScrollListener(new NoticeScrollListener(this));
		listView.setOnItemLongClickListener(new NoticeItemLongClickListener(this));
		listView.setScrollUpDownListener(new ListScrollStateListener(this));

		countDownView = (NoticeCountDownView) rootView.findViewById(R.id.ncd_countdown);
		countDownView.setRootBackground(R.drawable.bg_timebar);
		updateCountDown();
		tipLayout = (LinearLayout) rootView.findViewById(R.id.img_notice_tip);
	}

	@Override
	public void loadData() {
		appManager.initCachedPool();
		appManager.cachedThreadPool.execute(new FestivalRefreshTask(NoticeAllFragment.this));
	}

	@Override
	public void handleEvent(DateSpec event) {
		switch (event.type) {
		// Type 0 reloads only when month is 2, even though shouldHandleEvent accepts more type 0
		// events while selected.
		case 0:
			if (event.month == 2)
				loadData();
			break;
		case 1:
		case 3:
		case 5:
		case 6:
		case 8:
		case 9:
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean shouldHandleEvent(DateSpec event) {
		boolean handle = false;
		if (event.type == 0) {
			if (selected) {
				if (event.year != 7)
					handle = true;
			} else
				handle = event.month == 2;
		} else if (event.type == 1 || event.type == 3 || event.type == 8 || event.type == 9 || event.type == 5
				|| event.type == 6) {
			handle = true;
		}
		return handle;
	}

	void deleteNotice(CalendarEvent event) {
		CalendarDbManager dbManager = CalendarDbManager.getInstance(activity);
		// Rows with a server id are not deleted here; only their sync status is changed. The
		// reminder update is sent in both cases.
		if (TextUtils.isEmpty(event.serverId)) {
			// never synced, so it can be removed locally
			dbManager.deleteEvent(event.id);
		} else {
			dbManager.updateEventFlagsById(event.id, 7, 0);
		}
		ReminderManager.getInstance(activity).scheduleReminder(event.id, 7, event.lineType, event.subCatId, false,
				NoteBookFragment.class.getName());
	}

	private void initDate() {
		Date now = new Date();
		// Date.getYear counts from 1900 and getMonth is 0-based; both are converted to calendar
		// values here.
		year = now.getYear() + 1900;
		month = now.getMonth() + 1;
		day = now.getDate();
		hour = now.getHours();
		minute = now.getMinutes();
		long[] lunarData = lunarManager.calGongliToNongli(year, month, day);
		lunarYear = (int) lunarData[0];
		lunarMonth = (int) lunarData[1];
		lunarDay = (int) lunarData[2];
		isLeapMonth = lunarData[6] == 1;
	}

	public void queryNotices(Context context, int noticeState, boolean showPastNotice) {
		ArrayList<ExtendedEvent> result = new ArrayList<ExtendedEvent>();
		// The refreshing guard drops overlapping queries; it is cleared only when the handler has
		// consumed the result, so a result that never arrives blocks later queries.
		if (!refreshing) {
			refreshing = true;
			sortMode = AppSettings.getInstance(getActivity()).getPreviousVersion();
			showFestival = settings.isSoundEnabled();
			boolean showAnniversary = settings.isShakeEnabled();
			Cursor cursor = CalendarDbManager.getInstance(context).queryEventsByType(noticeState);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					ExtendedEvent item = new ExtendedEvent();
					item.lineType = 2;
					item.id = cursor.getInt(0);
					item.serverId = cursor.getString(1);
					item.title = cursor.getString(2);
					item.note = cursor.getString(3);
					item.catId = cursor.getInt(4);
					item.isNormal = cursor.getInt(6);
					item.startYear = cursor.getInt(7);
					item.startMonth = cursor.getInt(8);
					item.startDate = cursor.getInt(9);
					item.startHour = cursor.getInt(10);
					item.startMinute = cursor.getInt(11);
					item.notifyYear = cursor.getInt(12);
					item.notifyMonth = cursor.getInt(13);
					item.notifyDate = cursor.getInt(14);
					item.notifyHour = cursor.getInt(15);
					item.notifyMinute = cursor.getInt(16);
					item.cycle = cursor.getInt(17);
					item.cycleWeek = cursor.getInt(18);
					item.otherData = cursor.getString(20);
					item.subCatId = cursor.getInt(21);
					item.formatVersionCode = cursor.getInt(22);
					item.extraTime = cursor.getLong(23);
					// Lunar entries are clamped to day 30, the largest day formatLunarDate can
					// index.
					if (item.isNormal == 0 && item.startDate > 30) {
						item.startDate = 30;
					}
					item.data = cursor.getString(19);
					if (item.subCatId == 1003) {
						if (item.startMonth == 0) {
							item.startMonth = month;
						}
						if (item.startDate == 0) {
							item.startDate = day;
						}
						try {
							JSONObject obj = new JSONObject(item.data);
							item.otherData = obj.getJSONObject("peoples").getString("icon");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					item.isRing = cursor.getInt(5);
					// Titles over 12 characters are cut: to 8 for types 1003/1004 and to 12
					// otherwise, plus "...". A 15-character title becomes its first 12 characters
					// followed by "...".
					if (item.title != null && item.title.length() > 12) {
						if (item.subCatId == 1003 || item.subCatId == 1004) {
							item.title = item.title.substring(0, 8) + "...";
						} else {
							item.title = item.title.substring(0, 12) + "...";
						}
					}
					if (item.subCatId == 999 || item.subCatId == 998) {
						if (!showFestival) {
							item.isRing = 0;
						}
					} else if (showAnniversary || item.subCatId == 5001) {
					} else {
						item.isRing = 0;
					}
					// Counts the entries that the trimming in prepareNotices limits to four.
					if (showPastNotice && item.subCatId <= 999) {
						pastShownCount += 1;
					}
					result.add(item);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			result.trimToSize();
			prepareNotices(result, showPastNotice);
			// The result is posted even when the cursor was empty or null, so the handler still
			// clears the lists and resets refreshing.
			handler.obtainMessage(HANDLE_LOAD_DATA_LOCAL, result).sendToTarget();
		}
	}

	private void prepareNotices(ArrayList<ExtendedEvent> notices, boolean showPast) {
		Date currnetTime = new Date();
		int currentHour = currnetTime.getHours();
		int currentMinute = currnetTime.getMinutes();
		// If any date fill throws, the method returns at once: festival rows are not added,
		// nothing is sorted and the past list is not trimmed. The caller still posts the partly
		// filled list.
		try {
			for (int i = 0; i < notices.size(); i++) {
				fillNoticeDate(notices.get(i), year, month, day, lunarYear, lunarMonth, lunarDay, isLeapMonth, false);
			}
		} catch (Exception e) {
			return;
		}
		if (showPast) {
			// Adds holiday entries from the current month through December of the current year
			// only.
			for (int i = month; i < 13; i++) {
				ArrayList<ExtendedEvent> eventList = HolidayManager.getFestivalEvents(activity, year, i);
				if (eventList != null) {
					for (ExtendedEvent event : eventList) {
						event.title2 = AppUtils.getCategoryName(activity, event.subCatId);
						event.note2 = formatLunarDate((event.isNormal == 1), event.startYear, event.startMonth,
								event.startDate, event.isAllDay);
						fillNoticeDate(event, year, month, day, lunarYear, lunarMonth, lunarDay, isLeapMonth, false);
					}
					notices.addAll(eventList);
				}
			}
		}
		// A one-off entry due earlier today is moved to tomorrow. showRemain then adds 1 to its
		// day offset, so it counts as tomorrow, not as past.
		for (ExtendedEvent event : notices) {
			if (event.color == 0
					&& (event.hour < currentHour || (event.hour == currentHour && event.minute <= currentMinute))) {
				int[] dateComponents = tomorrowDate();
				long[] lunarData = lunarManager.calGongliToNongli(dateComponents[0], dateComponents[1], dateComponents[2]);
				fillNoticeDate(event, dateComponents[0], dateComponents[1], dateComponents[2], (int) lunarData[0],
						(int) lunarData[1], (int) lunarData[2], lunarData[6] == 1, true);
			}
		}
		// Sorting has to come before the year-header pass below, which compares each entry only
		// with its neighbour.
		Collections.sort(notices, new EventComparator(sortMode));
		int previousYear = -1;
		// endHour, endMinute and repeatType are reused here to hold the solar year, month and day
		// of the next occurrence. getView reads them for the year header and the date label.
		for (ExtendedEvent event : notices) {
			if (event.isNormal == 1) {
				event.endHour = event.lunarYear;
				event.endMinute = event.lunarMonth;
				event.repeatType = event.lunarDay;
			} else {
				long[] solarData = lunarManager.nongliToGongli(event.lunarYear, event.lunarMonth, event.lunarDay,
						event.isAllDay);
				event.endHour = (int) solarData[0];
				event.endMinute = (int) solarData[1];
				event.repeatType = (int) solarData[2];
			}
			// isLunar here means "same year as the previous row", and getView hides the year
			// header when it is set.
			event.isLunar = previousYear == event.endHour;
			previousYear = event.endHour;
		}
		if (showPast) {
			// Keeps only the first four entries with subCatId <= 999 in sorted order. The i-- lets
			// the loop recheck the index after a removal.
			if (pastShownCount > 4) {
				pastShownCount = 0;
				for (int i = 0; i < notices.size(); i++) {
					if (notices.get(i).subCatId <= 999) {
						if (pastShownCount < 4)
							pastShownCount++;
						else {
							notices.remove(i);
							i--;
						}
					}
				}
			}
			pastShownCount = 0;
		}
	}

	/**
	 * Month is 1-based. On the last day of a year this returns the next year, month 1, day 1.
	 */
	public static int[] tomorrowDate() {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		return new int[] { tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
				tomorrow.get(Calendar.DAY_OF_MONTH) };
	}

	private void fillNoticeDate(ExtendedEvent event, int year, int month, int day, int lunarYear, int lunarMonth,
			int lunarDay, boolean isRunMonth, boolean showRemain) {
		if (event.isNormal == 1) {
			int[] dayOffset = EventFactory.computeDate(true, year, month, day, false, event.startYear, event.startMonth,
					event.startDate, event.cycle, event.cycleWeek);
			// For cycle 6 falling on today, the time comes from the "times" list rather than
			// startHour/startMinute. If none is left today, the entry moves to tomorrow at the
			// first listed time.
			if (event.cycle == 6 && dayOffset[0] == 0) {
				int[] today = findNextTime(event);
				if (today[0] == -1) {
					int[] tomorrow = tomorrowDate();
					event.color = 1;// 明天
					event.lunarYear = tomorrow[0];
					event.lunarMonth = tomorrow[1];
					event.lunarDay = tomorrow[2];
					// today[1] is minutes of the day. For example, 570 gives 9:30.
					event.hour = today[1] / 60;
					event.minute = today[1] % 60;
				} else {
					event.color = 0;
					event.lunarYear = year;
					event.lunarMonth = month;
					event.lunarDay = day;
					event.hour = today[1] / 60;
					event.minute = today[1] % 60;
				}
			} else {
				// lunarYear/lunarMonth/lunarDay hold the computed next date. For solar entries
				// (isNormal == 1) that date is solar despite the field names.
				event.color = dayOffset[0];
				event.lunarYear = dayOffset[1];
				event.lunarMonth = dayOffset[2];
				event.lunarDay = dayOffset[3];
				event.hour = event.startHour;
				event.minute = event.startMinute;
			}
		} else {
			int[] dayOffset = EventFactory.computeDate(false, lunarYear, lunarMonth, lunarDay, isRunMonth,
					event.startYear, event.startMonth, event.startDate, event.cycle, event.cycleWeek);
			event.color = dayOffset[0];
			event.lunarYear = dayOffset[1];
			event.lunarMonth = dayOffset[2];
			event.lunarDay = dayOffset[3];
			event.hour = event.startHour;
			event.minute = event.startMinute;

			// A year of 0 from computeDate falls back to the current lunar year.
			if (event.lunarYear == 0) {
				event.lunarYear = lunarYear;
			}
		}
		event.title2 = AppUtils.getCategoryName(activity, event.subCatId);
		switch (event.subCatId) {
		case 5017:
		case 5018:
			event.note2 = detailParser.parseDetail(event.data);
			break;
		default:
			event.note2 = formatLunarDate((event.isNormal == 1), event.lunarYear, event.lunarMonth, event.lunarDay,
					event.isAllDay);
			break;
		}
		if (showRemain) {
			if (event.cycle == 0) {
				event.isRemind = true;
			} else {
				event.isRemind = false;
			}
			// Shifts the day offset by one for entries moved to tomorrow. Only non-repeating
			// entries (cycle 0) are flagged isRemind.
			event.color += 1;
		}
	}

	private int[] findNextTime(ExtendedEvent event) {
		Calendar cal = Calendar.getInstance();
		Date now = cal.getTime();
		int currentMinOfDay = now.getHours() * 60 + now.getMinutes();
		int nextMinOfDay = 0;
		String[] times = null;
		try {
			JSONObject obj = new JSONObject(event.data);
			String timeStr = obj.getString("times");
			times = timeStr.split(",");
			// "times" is a comma-separated list of minutes of the day. The first entry later than
			// now is returned, so the list order decides which one is used.
			for (String minStr : times) {
				int min = Integer.parseInt(minStr);
				if (min > currentMinOfDay) {
					nextMinOfDay = min;
					return new int[] { 0, nextMinOfDay };
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns -1 when the list exists but every time has passed. A JSON failure gives {0, 0},
		// which means midnight today.
		if (times != null) {
			return new int[] { -1, Integer.parseInt(times[0]) };
		} else {
			return new int[] { 0, nextMinOfDay };
		}
	}

	class NoticeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the activity starts finishing are ignored.
			if (activity.isFinishing()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLE_LOAD_DATA_LOCAL:
				ArrayList<ExtendedEvent> list = (ArrayList<ExtendedEvent>) msg.obj;
				if (notices != list) {
					notices.clear();
				}
				notices = list;
				upcomingNotices.clear();
				pastNotices.clear();

				Date currnetTime = new Date();
				int currentHour = currnetTime.getHours();
				int currentMinute = currnetTime.getMinutes();
				
				// Offsets above 0 are upcoming and below 0 are past. Offset 0 (today) is split by
				// whether its time has already been reached.
				for (int i = 0; i < notices.size(); i++) {
					if (notices.get(i).color > 0) {
						upcomingNotices.add(notices.get(i));
					} else if (notices.get(i).color == 0) {
						if (notices.get(i).hour < currentHour
								|| (notices.get(i).hour == currentHour && notices.get(i).minute <= currentMinute)) {
							pastNotices.add(notices.get(i));
						} else {
							upcomingNotices.add(notices.get(i));
						}
					} else {
						pastNotices.add(notices.get(i));
					}
				}
				updateCountDownView();
				updateCountDown();
				if (adapter == null) {
					adapter = new NoticeAdapter();
					adapter.setData(upcomingNotices, pastNotices);
					listView.setAdapter(adapter);
				} else {
					adapter.setData(upcomingNotices, pastNotices);
					adapter.notifyDataSetChanged();
				}
				refreshing = false;
				break;
			case HANDLE_LOAD_DATA_NET:
				updateCountDownView();
				if (adapter == null) {
					adapter = new NoticeAdapter();
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				refreshing = false;
				break;
			// Message 1 only shows a progress dialog; nothing in this class dismisses it.
			case 1:
				progressDialog = new ProgressDialog(activity);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getResources().getString(R.string.loading));
				progressDialog.show();
				break;
			}
		}
	}

	class NoticeAdapter extends SelectableBaseAdapter {
		private ArrayList<ExtendedEvent> dateOut = new ArrayList<ExtendedEvent>();
		public ArrayList<ExtendedEvent> dateIn = new ArrayList<ExtendedEvent>();
		NoticeViewHolder holder;
		boolean isScrolling = false;

		/**
		 * Set while the list flings; the scroll listener refreshes the rows once it settles.
		 */
		public void setScrolling(boolean scrolling) {
			isScrolling = scrolling;
		}

		public void setData(ArrayList<ExtendedEvent> dateOut, ArrayList<ExtendedEvent> dateIn) {
			this.dateOut = dateOut;
			this.dateIn = dateIn;
		}

		/**
		 * Positions after the upcoming rows are shifted by one for the "past" header row.
		 */
		public void removeItem(int index) {
			if (index > upcomingNotices.size()) {
				dateIn.remove(index - upcomingNotices.size() - 1);
			} else {
				upcomingNotices.remove(index);
			}
		}

		/**
		 * Recomputes the year-header flags across upcoming followed by past rows, so a header
		 * appears only where the year changes in the combined list.
		 */
		@Override
		public void notifyDataSetChanged() {
			int yearCompare = -1;
			for (ExtendedEvent e : dateOut) {
				e.isLunar = yearCompare == e.endHour;
				yearCompare = e.endHour;
			}
			for (ExtendedEvent e : dateIn) {
				e.isLunar = yearCompare == e.endHour;
				yearCompare = e.endHour;
			}
			super.notifyDataSetChanged();
		}

		/**
		 * The extra row is the show/hide-past header, counted only when past entries exist. When
		 * past entries are hidden, only that header row is added.
		 */
		@Override
		public int getCount() {
			int dateOutSize = dateOut.size();
			if (showPast) {
				return dateIn.size() == 0 ? dateOutSize : dateOutSize + dateIn.size() + 1;
			} else {
				return dateIn.size() == 0 ? dateOutSize : dateOutSize + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is the header row that sits right after the upcoming rows.
			return position == dateOut.size() ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int dateOutSize = dateOut.size();
			if (position == dateOutSize) {
				// Item views carry a holder tag and the header view has none, so a tagged view is
				// re-inflated instead of reused.
				if (convertView == null || convertView.getTag() != null) {
					convertView = inflater.inflate(R.layout.adapter_notice_list_past, null);
					pastTitle = (TextView) convertView.findViewById(R.id.tv_title);
					pastArrow = (ImageView) convertView.findViewById(R.id.btn_isDoneShow);
				}
				pastTitle.setTextColor(AppConstants.themeColorPrimary);
				pastTitle.setText(showPast ? "隐藏已过期提醒" : "显示已过期提醒");
				if (showPast) {
					pastArrow.setImageResource(R.drawable.ic_arrow_up_grey);
				} else {
					pastArrow.setImageResource(R.drawable.ic_arrow_down_grey);
				}
			} else {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.fragment_festival_item, null);
					holder = new NoticeViewHolder();
					holder = new NoticeViewHolder();
					holder.layoutHead = (LinearLayout) convertView.findViewById(R.id.ll_head);
					holder.yearLabel = (TextView) convertView.findViewById(R.id.tv_head_year);
					holder.dateLabel = (TextView) convertView.findViewById(R.id.tv_date);
					holder.weekdayLabel = (TextView) convertView.findViewById(R.id.tv_weekday);
					holder.nameLabel = (TextView) convertView.findViewById(R.id.tv_name);

					holder.flagLabel = (TextView) convertView.findViewById(R.id.tv_flag);
					holder.nextTimeLabel = (TextView) convertView.findViewById(R.id.tv_next_time);
					holder.nextTimeLabel.setTypeface(typeface);
					holder.detailDateLabel = (TextView) convertView.findViewById(R.id.tv_detail_date);
					convertView.setTag(holder);
				} else {
					holder = (NoticeViewHolder) convertView.getTag();
				}
				ExtendedEvent item = null;
				// Past rows start one position after the header row.
				if (position > dateOutSize) {
					item = dateIn.get(position - dateOutSize - 1);
				} else {
					item = dateOut.get(position);
				}

				if (item.isLunar) {
					holder.layoutHead.setVisibility(View.GONE);
				} else {
					holder.layoutHead.setVisibility(View.VISIBLE);
					holder.yearLabel.setText(item.endHour + getString(R.string.str_year));
				}

				holder.dateLabel.setText(AppUtils.getMonthDayText(item.endMinute, item.repeatType, 1));
				holder.weekdayLabel.setText(AppUtils.getWeekdayName(getActivity(), item.lunarYear, item.lunarMonth,
						item.lunarDay, item.isNormal == 1));
				holder.detailDateLabel.setText(item.note2 + "  " + AppUtils.getTimeRangeText(item.startHour, item.startMinute));
				if (item.color >= 0) {
					if (item.isRemind)
						holder.nameLabel.setTextColor(getResources().getColor(R.color.gray4));
					else
						holder.nameLabel.setTextColor(getResources().getColor(R.color.gray5));
				} else {
					holder.nameLabel.setTextColor(getResources().getColor(R.color.gray4));
				}

				String age = "";
				if (item.subCatId == 1003) {
					if (item.startYear > 0) {
						// Age is the year difference. An occurrence year of 2024 and a start year
						// of 1990 give 34.
						age = AppUtils.getAgeText(item.lunarYear - item.startYear, item.subCatId);
					}
				} else if (item.subCatId == 1004) {
					if (item.startYear > 0) {
						age = AppUtils.getAgeText(item.lunarYear - item.startYear, item.subCatId);
					}
				} else if (item.subCatId == 5019) {
					age = "起飞";
				}
				if (!TextUtils.isEmpty(item.title))
					holder.nameLabel.setText(item.title);
				else
					holder.nameLabel.setText(item.title2);
				holder.flagLabel.setText(age);

				// 0 shows today and 1 shows tomorrow. A larger value is shown as that many days
				// ahead, and a negative one uses its absolute value with the "days ago" string.
				if (item.color == 0) {
					holder.nextTimeLabel.setText(getString(R.string.today));
				} else if (item.color == 1) {
					holder.nextTimeLabel.setText(getString(R.string.tomorrow));
				} else if (item.color > 0) {
					holder.nextTimeLabel.setText(item.color + getString(R.string.day));
				} else if (item.color < 0) {
					holder.nextTimeLabel.setText(Math.abs(item.color) + getString(R.string.tianqian));
				}
			}
			return convertView;
		}
	}

	class NoticeViewHolder {

		LinearLayout layoutHead;
		TextView yearLabel;
		TextView dateLabel;
		TextView weekdayLabel;
		TextView nameLabel;
		TextView flagLabel;
		TextView nextTimeLabel;
		TextView detailDateLabel;
	}

	private NoticeCountDownView countDownView;
	private LinearLayout tipLayout;

	final void updateCountDown() {
		// Nothing is shown until notices have loaded. countDownTime keeps its initial "now" value
		// until updateCountDownView sets it.
		if (notices.size() == 0) {
			return;
		}
		countDownView.setTime(countDownTime.getTimeInMillis());
	}

	public void requestLoad(int noticeState) {
		if (created) {
			this.noticeState = noticeState;
			appManager.initCachedPool();
			appManager.cachedThreadPool.execute(new FestivalRefreshPositionTask(NoticeAllFragment.this, noticeState));
		} else if (noticeState == -4) {
			// not created yet, load once onCreate has run
			pendingRefresh = true;
			this.noticeState = -4;
		}
	}

	public void updateCountDownView() {
		// State -7 hides the countdown and leaves the tip layout unchanged.
		if (noticeState == -7) {
			countDownView.setVisibility(View.GONE);
		} else {
			if (upcomingNotices != null && upcomingNotices.size() > 0) {
				tipLayout.setVisibility(View.GONE);
				countDownView.setVisibility(View.VISIBLE);
				// The countdown targets the first upcoming entry, which is the earliest because
				// the list is sorted.
				ExtendedEvent event = upcomingNotices.get(0);
				if (event != null) {
					Calendar calendar = Calendar.getInstance();
					if (event.isNormal == 1) {
						// Calendar months are 0-based, hence the -1. Lunar dates are converted to
						// solar first.
						calendar.set(event.lunarYear, event.lunarMonth - 1, event.lunarDay, event.hour, event.minute, 0);
					} else {
						long[] times = lunarManager.nongliToGongli(event.lunarYear, event.lunarMonth, event.lunarDay,
								false);
						calendar.set((int) times[0], (int) times[1] - 1, (int) times[2], event.hour, event.minute, 0);
					}
					countDownTime = calendar;

					String age = "";
					if (event.subCatId == 1003) {
						if (event.startYear != 0) {
							age = AppUtils.getAgeText(event.lunarYear - event.startYear, event.subCatId);
						}
					} else if (event.subCatId == 1004) {
						if (event.startYear != 0) {
							age = AppUtils.getAgeText(event.lunarYear - event.startYear, event.subCatId);
						}
					} else if (event.subCatId == 5019) {
						age = "起飞";
					}
					if (!TextUtils.isEmpty(event.title)) {
						countDownView.setTitle(timePrefix + event.title + age);
					} else {
						countDownView.setTitle(timePrefix + event.title2);
					}
				}
				else {
					countDownView.setVisibility(View.GONE);
					if (pastNotices != null && pastNotices.size() > 0) {
						tipLayout.setVisibility(View.GONE);
					}
					else {
						// The empty-state tip shows only when there are no past notices either.
						tipLayout.setVisibility(View.VISIBLE);
					}
					countDownView.setTitle(getResources().getString(R.string.notice_time));
				}
			} else {
				countDownView.setVisibility(View.GONE);
				if (pastNotices != null && pastNotices.size() > 0) {
					tipLayout.setVisibility(View.GONE);
				}
				else {
					tipLayout.setVisibility(View.VISIBLE);
				}
				countDownView.setTitle(getResources().getString(R.string.notice_time));
			}
		}
	}

	private String formatLunarDate(boolean isSolar, int year, int month, int day, boolean isLeap) {
		// Day 31 is clamped to 30 so the index into lunarDate stays in range. Month must be 1 to
		// 12 for lunarMonth.
		if (!isSolar && day == 31) {
			day = 30;
		}
		return String.valueOf(year) + yearText + (isSolar ? (String.valueOf(month) + monthText)
				: ((isLeap ? getResources().getString(R.string.run) : "") + CnNongLiManager.lunarMonth[month - 1]))
				+ (isSolar ? (String.valueOf(day) + dayText) : (CnNongLiManager.lunarDate[day - 1]));
	}

	String buildNoticeDetail(ExtendedEvent event) {
		StringBuilder sb = new StringBuilder();
		String age = "";
		if (event.subCatId == 1003) {
			if (event.startYear > 0) {
				age = AppUtils.getAgeText(event.lunarYear - event.startYear, event.subCatId);
				String[] astro = getResources().getStringArray(R.array.astro_name);
				if (event.isNormal == 1) {
					age += "  (" + AppUtils.getFormattedDate(event.startYear, event.startMonth, event.startDate, 1);
					age += ")  " + astro[AppUtils.getAstroSignIndex(event.startMonth, event.startDate)];
				} else {
					long[] times = new CnNongLiManager().nongliToGongli(event.startYear, event.startMonth,
							event.startDate, false);
					age += "  " + AppUtils.getFormattedDate((int) times[0], (int) times[1], (int) times[2], 1);
					age += "  " + astro[AppUtils.getAstroSignIndex((int) times[1], (int) times[2])];
				}
			}
		} else if (event.subCatId == 1004) {
			if (event.startYear > 0) {
				age = AppUtils.getAgeText(event.lunarYear - event.startYear, event.subCatId);
			}
		} else if (event.subCatId == 5019) {
			age = "起飞";
		}
		String temp = "";
		if (!TextUtils.isEmpty(event.title))
			temp = event.title + " " + age;
		else {
			temp = AppUtils.getCategoryName(activity, event.subCatId) + " " + age;
		}
		// Text longer than 20 characters is cut to its first 19.
		if (temp.length() > 20) {
			sb.append(temp.substring(0, 19)).append("\n");
		} else {
			sb.append(temp).append("\n");
		}
		// Cycle 6 entries have several times a day, so no single time range is appended.
		sb.append(event.cycle == 6 ? event.note2 : event.note2 + "  "
				+ AppUtils.getTimeRangeText(event.startHour, event.startMinute));
		return sb.toString();
	}

	public void onEvent(ThemeInfo theme) {
		// A theme change reloads at once when this page is selected; otherwise it sets pendingLoad
		// for later.
		if (selected) {
			pendingLoad = false;
			loadData();
		} else {
			pendingLoad = true;
		}
	}

}
