package cn.ralvitor.ecalendar.tools.almanac;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ListPopupMenu;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Almanac page for one day, with a related article list under the almanac header.
 */
public class AlmanacActivity extends EFragmentActivity implements View.OnClickListener, AlmanacView.DateChangeListener {

	Button todayButton;
	private Button backButton;
	private Button moreButton;
	private TextView titleView;
	private LoadingViewBottom loadingFooter;
	ImageView backTopButton;
	private RelativeLayout rootLayout;
	private ListView relatedListView;

	AlmanacView almanacView;
	private ItemListAdapter relatedAdapter;
	boolean isInApp;

	private boolean isLoadingFlag;
	private long openTime;
	private boolean isFromHome = false;
	int hasMore = 1;
	boolean isLoadingMore = false;
	int listPosition = 0;
	int pageNumber = 1;
	ArrayList<LifeCard> zixunList = new ArrayList<>();
	boolean isModernText;
	SyncSettings syncManager;
	CacheManager calendarManager;

	String[] shareOptions;
	Calendar selectedDate;
	int todayYear;
	int todayMonth;
	int todayDay;
	int year;
	int month;
	int day;
	WheelDatePickerDialog datePickerDialog;
	AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);

	private final int MSG_LOAD = 1;
	private final int MSG_MORE = 2;
	private final int MSG_HIDE_LOADING = 3;
	private final int MSG_REFRESH_HEADER = 4;
	AlmanacHandler handler = new AlmanacHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_almanac_2);
		syncManager = SyncSettings.getInstance(this.getApplicationContext());
		rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
		setTheme(rootLayout);
		calendarManager = CacheManager.getInstance(this.getApplicationContext());
		isInApp = ApplicationManager.getInstance().isSuspended();
		final Calendar c = Calendar.getInstance();
		todayYear = c.get(Calendar.YEAR);
		// Months here are 1-based; every Calendar.set below subtracts 1.
		todayMonth = c.get(Calendar.MONTH) + 1;
		todayDay = c.get(Calendar.DAY_OF_MONTH);
		isFromHome = getIntent().getBooleanExtra("isFromHome", false);
		if (isFromHome) {
			openTime = SystemClock.elapsedRealtime();
		}

		// The day arrives under the "date" key; without "year" the page shows today.
		if (getIntent().hasExtra("year")) {
			year = getIntent().getExtras().getInt("year");
			month = getIntent().getExtras().getInt("month");
			day = getIntent().getExtras().getInt("date");
		} else {
			year = todayYear;
			month = todayMonth;
			day = todayDay;
		}
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		moreButton = (Button) findViewById(R.id.btn_more);
		moreButton.setOnClickListener(this);

		backTopButton = (ImageView) findViewById(R.id.iv_backTop);
		backTopButton.setOnClickListener(this);

		todayButton = (Button) findViewById(R.id.btn_jin);
		todayButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title_gtime);
		titleView.setOnClickListener(this);
		if (AppConstants.screenWidth <= 480) {
			titleView.setTextSize(14);
		}

		// Creates almanacView and sets todayButton, so it must run after todayButton is found and
		// before addHeaderView below.
		initAlmanacView();

		// Month and day are zero-padded: month 3 and day 5 render as 03月05日.
		titleView.setText(year + "年" + (month < 10 ? "0" + month : month) + "月" + (day < 10 ? "0" + day : day) + "日");
		isLoadingFlag = ECalendarPrefs.getInstance(this.getApplicationContext()).isShowAlmanacAndWeatherInMyday();
		isModernText = isLoadingFlag;
		relatedListView = (ListView) findViewById(R.id.lv_related);
		relatedListView.setOnScrollListener(new AlmanacScrollListener(this));

		loadingFooter = new LoadingViewBottom(this);
		// The footer stays hidden until a loaded page reports hasMore == 1.
		loadingFooter.dialogView.setVisibility(View.GONE);
		relatedListView.addFooterView(loadingFooter);

		relatedListView.addHeaderView(almanacView);
		relatedAdapter = new ItemListAdapter(this);
		relatedListView.setAdapter(relatedAdapter);

		// Cached articles are shown first, then a network fetch starts.
		loadCachedZixun();
		fetchZixun();
	}

	public void initAlmanacView() {
		selectedDate = Calendar.getInstance();
		selectedDate.set(year, month - 1, day);
		if (todayDay == day && todayMonth == month && todayYear == year) {
			todayButton.setVisibility(View.GONE);
		} else {
			todayButton.setVisibility(View.VISIBLE);
		}

		almanacView = new AlmanacView(this);
		almanacView.setDate(year, month, day);
		almanacView.setOnChangeDateListener(this);
	}

	/**
	 * Reads column 2 of the first cached row; only status 1000 with a data object posts MSG_LOAD,
	 * and bad JSON is printed and skipped.
	 */
	private void loadCachedZixun() {
		// 加载缓存中的资讯
		Cursor cursor = calendarManager.getCache( "AlmanacView_Zi_Xun");
		if (cursor != null) {
			if (cursor.moveToNext()) {
				String tempStr = cursor.getString(2);
				try {
					JSONObject json = new JSONObject(tempStr);
					if (json.optInt("status") == 1000) {
						JSONObject data = json.optJSONObject("data");
						if (data != null) {
							calendarManager.saveCache( "AlmanacView_Zi_Xun", tempStr, System.currentTimeMillis());
							hasMore = data.optInt("hasMore");
							JSONArray datas = data.optJSONArray("list");
							ArrayList<LifeCard> things = new ArrayList<>();
							if (datas != null && datas.length() > 0) {
								for (int i = 0; i < datas.length(); i++) {
									JSONObject obj = datas.optJSONObject(i);
									LifeCard card = new LifeCard();
									card.parse(obj);
									// Cards built from the cache get closeEnable 0.
									card.closeEnable = 0;
									things.add(card);
								}
							}
							// An empty list is still posted; the handler then leaves the list as
							// it was but still schedules the header refresh.
							Message msg = handler.obtainMessage();
							msg.obj = things;
							msg.what = MSG_LOAD;
							msg.sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (cursor != null)
			cursor.close();
	}

	private void fetchZixun() {
		new Thread(new ZiXunFetchTask(this)).start();
	}

    final void startLoadingInBackground(int page) {
		new Thread(new AlmanacPageFetchTask(this, page)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (isInApp) {
				finish();
			} else {
				Intent mainFolder = new Intent(this, ECalendar.class);
				startActivity(mainFolder);
				finish();
			}
			break;
		case R.id.title_gtime:
			// A second picker is not opened while one is showing.
			if (datePickerDialog != null && datePickerDialog.isShowing()) {
				return;
			}
			datePickerDialog = new WheelDatePickerDialog(this, true, year, month, day);
			datePickerDialog.setPositiveButton(getResources().getString(R.string.btn_ok), new DateConfirmClickListener(this));
			datePickerDialog.setNegativeButton(getResources().getString(R.string.back2today), new TodayClickListener(this));
			datePickerDialog.show();
			break;
		case R.id.btn_jin:
			year = todayYear;
			month = todayMonth;
			day = todayDay;
			// The shown date now equals today, so the button hides.
			todayButton.setVisibility(View.GONE);
			Thread t = new Thread(new UiRefreshTask(this));
			t.start();
			break;
		case R.id.btn_more:
			// The second menu label depends on almanacView.isToday().
			shareOptions = new String[] { getString(R.string.btn_share), almanacView.isToday() ? "白话文" : "古文" };
			new ListPopupMenu(this, shareOptions, itemClickListener).show(moreButton);
			break;
		case R.id.iv_backTop: // 返回顶部
			// The cancel event ends any touch in progress on the list before it jumps to the top.
			MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_CANCEL, 0, 0, 0);
			relatedListView.dispatchTouchEvent(cancelEvent);
			// setSelectionFromTop is used when displayMode is at least 21; otherwise setSelection.
			if (AppConstants.displayMode >= 21) {
				relatedListView.setSelectionFromTop(0, 0);
			} else {
				relatedListView.setSelection(0);
			}
			backTopButton.setVisibility(View.GONE);
			break;
		}
	}

    /**
     * Keeps the view and selectedDate on the same date; month is 1-based.
     */
    public void updateAlmanacDate() {
		almanacView.setDate(year, month, day);
		selectedDate.set(year, month - 1, day);
	}

	public void startBackgroundTask() {
		FirstLoadThread task = new FirstLoadThread(this);
		task.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		almanacView.dismissShare();
	}

	/**
	 * Calendar rolls month and year over: month 3 day 1 becomes month 2 and its last day. A year
	 * one below minYear wraps to maxYear.
	 */
	private void showPreviousDay(int year, int month, int date) {
		selectedDate.set(year, month - 1, date);
		selectedDate.add(Calendar.DAY_OF_MONTH, -1);
		int yuear_ = selectedDate.get(Calendar.YEAR);
		int m = selectedDate.get(Calendar.MONTH) + 1;
		int d = selectedDate.get(Calendar.DAY_OF_MONTH);
		if (yuear_ == AppUtils.minYear - 1) {
			yuear_ = AppUtils.maxYear;
		}
		almanacView.setDate(yuear_, m, d);
		this.year = yuear_;
		this.month = m;
		this.day = d;
	}

	/**
	 * Mirrors showPreviousDay; a year one above maxYear wraps to minYear.
	 */
	private void showNextDay(int year, int month, int date) {
		selectedDate.set(year, month - 1, date);
		selectedDate.add(Calendar.DAY_OF_MONTH, 1);
		int yuear_ = selectedDate.get(Calendar.YEAR);
		int m = selectedDate.get(Calendar.MONTH) + 1;
		int d = selectedDate.get(Calendar.DAY_OF_MONTH);
		if (yuear_ == AppUtils.maxYear + 1) {
			yuear_ = AppUtils.minYear;
		}
		almanacView.setDate(yuear_, m, d);
		this.year = yuear_;
		this.month = m;
		this.day = d;
	}
	
	void updateTitleText(Calendar c) {
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);
		int yuear_ = c.get(Calendar.YEAR);
		// Applies the same year wrap so the title matches the view.
		if (yuear_ == AppUtils.minYear - 1) {
			yuear_ = AppUtils.maxYear;
		} else if (yuear_ == AppUtils.maxYear + 1) {
			yuear_ = AppUtils.minYear;
		}
		String text = yuear_ + "年" + (m < 10 ? "0" + m : m) + "月" + (d < 10 ? "0" + d : d) + "日";
		// The title is set only when the text differs.
		if (!text.equals(titleView.getText().toString())) {
			titleView.setText(text);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		try {
			if (isFromHome) {
				// Stay time is in milliseconds since onCreate, cast to int.
				UmengStats.feedStart(this, "huangli", "click2Stay",
						(int) (SystemClock.elapsedRealtime() - openTime));
				int md = getIntent().getIntExtra("md", 1);
				int c_id = getIntent().getIntExtra("c_id", -1);
				String pos = getIntent().getStringExtra("pos");
				// A missing pos is logged as an empty string.
				pos = TextUtils.isEmpty(pos) ? "" : pos;
				StatisticsUtils.logEvent("return", c_id, md, 0, pos, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	// 切换到不同的日期
    @Override
    public void onDateChanged(int currentItem) {
        // Item 0 steps back one day and 1 steps forward; any other value only refreshes the button
        // and title.
        if (currentItem == 0) {
			showPreviousDay(year, month, day);
        } else if (currentItem == 1) {
			showNextDay(year, month, day);
        }
        if (todayDay == day && todayMonth == month && todayYear == year) {
			todayButton.setVisibility(View.GONE);
        } else {
			todayButton.setVisibility(View.VISIBLE);
        }
        // Resets selectedDate from the fields, which may hold a wrapped year that the Calendar did
        // not get.
        selectedDate.set(year, month - 1, day);
        updateTitleText(selectedDate);
    }

	@Override
	public boolean isScreenshotShare() {
		return true;
	}

	@Override
	public void showSharePopWindow(Uri uri) {
		if (AppUtils.canShareUri(this, uri) && almanacView != null) {
			almanacView.share(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.logEvent("page_view", -1, 4, 0, "", "");
	}
	
	public void positionRelatedList() {
		try {
			// The visible area starts below the status bar plus 48dp.
			int scrollHeight = AppUtils.getStatusBarHeight(this) + AppUtils.dip2px(this, 48);
			int maxHeight = AppConstants.screenHeight;
			AdExposureUtil.trackExposure(relatedListView, scrollHeight, maxHeight);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created as a field, so it uses the looper of the thread that builds the activity.
	 */
	class AlmanacHandler extends Handler {

		private AlmanacHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD:
				ArrayList<LifeCard> things = (ArrayList<LifeCard>) msg.obj;
				zixunList.clear();
				zixunList.addAll(things);
				// MSG_LOAD replaces the list; an empty result changes no visibility.
				if (zixunList.size() > 0) {
					if (almanacView != null) {
						almanacView.setHuangliZixunVisible(View.VISIBLE);
					}
					relatedListView.setVisibility(View.VISIBLE);
					relatedAdapter.setItems(zixunList);
					relatedAdapter.notifyDataSetChanged();
					if (hasMore == 1) {
						loadingFooter.dialogView.setVisibility(View.VISIBLE);
					} else {
						loadingFooter.dialogView.setVisibility(View.GONE);
					}
				}
				// Exposure tracking runs 500 ms after the load.
				sendEmptyMessageDelayed(MSG_REFRESH_HEADER, 500);
				break;
			case MSG_MORE:
				if (almanacView != null) {
					almanacView.setHuangliZixunVisible(View.VISIBLE);
				}
				ArrayList<LifeCard> moreThings = (ArrayList<LifeCard>) msg.obj;
				zixunList.addAll(moreThings);
				relatedAdapter.setItems(zixunList);
				relatedAdapter.notifyDataSetChanged();
				if (hasMore == 1) {
					loadingFooter.dialogView.setVisibility(View.VISIBLE);
				} else {
					loadingFooter.dialogView.setVisibility(View.GONE);
				}
				// pageNumber advances only when a further page arrives.
				pageNumber++;
				break;
			case MSG_HIDE_LOADING:
				loadingFooter.dialogView.setVisibility(View.GONE);
				break;
			case MSG_REFRESH_HEADER:
				positionRelatedList();
				break;
			// what 5 only redraws the list.
			case 5:
				relatedAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
