package cn.ralvitor.ecalendar.tools.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.bean.PeopleEvent;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.DayEventLoader;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.ListDialog;
import cn.ralvitor.ecalendar.common.ListPopupMenu;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.EventAlarmManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;
import cn.ralvitor.ecalendar.tools.alarm.AlarmSettingActivity;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.life.TopicAndUrlTextView;
import cn.ralvitor.ecalendar.tools.notebook.imagelvjing.DealImageActivity;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar.view.pulltozoomview.PullToZoomScrollViewEx;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailActivity extends EFragmentActivity implements View.OnClickListener, PullToZoomScrollViewEx.ScrollViewListener {
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateCountdown();
				break;
			case 1:
				if (ringType == 0) {
					noticeSwitch.setBackgroundResource(R.drawable.btn_ic_remind_off);
				} else {
					noticeSwitch.setBackgroundResource(R.drawable.btn_ic_remind_on);
				}
				break;
			default:

				break;
			}
		};
	};
	private RelativeLayout navLayout;
	Activity activity;
	PopupWindow popupWindow;
	private Calendar calendar = Calendar.getInstance();
	private TextView messageText;
	private TextView timeText;
	private TopicAndUrlTextView detailsText;
	private AppSettings settingManager2;
	private Button noticeSwitch;
	private int ringType = 0;
	private TextView leftContentView;
	private TextView leftTitleView;
	private TextView rightContentView;
	private TextView rightTitleView;
	private TextView footerText;
	private CnNongLiManager nongLiManager;
	private String lastFirstValue = "";
	private String lastSecondValue = "";
	private int position = -1;
	private String passedText;
	private String remainText;
	private String minuteUnit;
	private String dayUnit;
	private String hourUnit;
	private String secondUnit;
	private boolean isFromAd = false;
	boolean cameFromRemind = false;
	private LinearLayout coverLayout;
	ETNetworkImageView coverImage;
	ListDialog coverDialog;
	View gradientView;
	LinearLayout noticeCoverLayout;
	String coverUrl = "";
	AdDexBean adData;
	boolean adClickable = false;
	PeacockManager peacockManager;
	ImageView backButton;
	private Button editButton;
	private Button moreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_noticedetail);
		// Extras must be read first: initData copies subCatId, and initViews uses dataId, ringType
		// and cameFromRemind.
		readIntentExtras();
		initData();
		initViews();
		loadNotice();
		// Needs both the views and the loaded event, so it runs after initViews and loadNotice.
		updateViews(false);
		runDelayed();
		handler.postDelayed(new DetailRefreshRunnable(this), 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	String trackingKey = "";
	ExtendedEvent detail;
	private boolean topped;
	int year;
	int month;
	int dateOfMonth;
	private int dataId;
	private int subCatId;

	private void readIntentExtras() {
		Intent intent = getIntent();
		subCatId = intent.getIntExtra("sub_catid", -1);
		// -10 is the default when the extra is absent, which takes the non-positive branch in
		// loadNotice.
		dataId = intent.getIntExtra("dataId", -10);
		year = intent.getIntExtra("year", -1);
		month = intent.getIntExtra("month", -1);
		dateOfMonth = intent.getIntExtra("date", -1);
		isFromAd = getIntent().getBooleanExtra("isAdC7", false);
		ringType = intent.getIntExtra("isRing", 0);
		position = intent.getIntExtra("position", -1);
		cameFromRemind = getIntent().getBooleanExtra("isComeRemind", false);
	}

	private void initData() {
		deleteLabel = getString(R.string.btn_delete);
		shareLabel = getString(R.string.btn_share);
		unpinLabel = getString(R.string.festival_zhiding_cancle);
		pinLabel = getString(R.string.festival_zhiding);
		dayUnit = getResources().getString(R.string.day);
		hourUnit = getResources().getString(R.string.hour);
		minuteUnit = getResources().getString(R.string.min);
		secondUnit = getResources().getString(R.string.sec);
		passedText = getResources().getString(R.string.alreadypass);
		remainText = getResources().getString(R.string.andhave);
		detail = new ExtendedEvent();
		// Starts with a blank event carrying the intent's category, so title fallbacks work before
		// loading.
		detail.setAdvance(0L, 6);
		detail.subCatId = subCatId;
		settingManager2 = AppSettings.getInstance(this);
		reminderHelper = ECalendarPrefs.getInstance(this);
		nongLiManager = new CnNongLiManager();
		peacockManager = PeacockManager.getInstance(getApplicationContext(), AppConstants.exitPageDir);
	}

	private ContactInfo contactInfo = null;

	private void initViews() {
		RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		setThemeOnly(rl_root);
		PullToZoomScrollViewEx sv_all = (PullToZoomScrollViewEx) findViewById(R.id.zoomsl_detials);
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_notice_detail_content, null);
		messageText = 
				(TextView) contentView.findViewById(R.id.tv_message);
		detailsText = 
				(TopicAndUrlTextView) contentView.findViewById(R.id.tv_details);
		messageLayout = 
				(LinearLayout) contentView.findViewById(R.id.ll_message);
		messageLayout.setOnClickListener(this);
		timeText = 
				(TextView) contentView.findViewById(R.id.tv_time);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "etouch_cg.ttf");
		leftContentView = 
				(TextView) contentView.findViewById(R.id.tv_leftContent);
		leftContentView.setTypeface(typeFace);
		leftTitleView = 
				(TextView) contentView.findViewById(R.id.tv_leftTitle);
		rightContentView = 
				(TextView) contentView.findViewById(R.id.tv_rightContent);
		rightContentView.setTypeface(typeFace);
		rightTitleView = 
				(TextView) contentView.findViewById(R.id.tv_rightTitle);
		footerText = 
				(TextView) contentView.findViewById(R.id.tv_haiyou);
		backButton = (ImageView) findViewById(R.id.btn_back);
		calendarText = (TextView) findViewById(R.id.text_calendar);
		// Entry from a reminder shows today's day number on a home icon, unless the application
		// manager reports it suspended.
		if (cameFromRemind && !applicationManager.isSuspended()) {
			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DAY_OF_MONTH);
			calendarText.setVisibility(View.VISIBLE);
			calendarText.setText(AppUtils.formatNumber(day));
			backButton.setImageResource(R.drawable.ic_weather_home);
		} else {
			calendarText.setVisibility(View.GONE);
			backButton.setImageResource(R.drawable.icon_back);
		}
		editButton = (Button) findViewById(R.id.btn_edit);
		moreButton = (Button) findViewById(R.id.btn_more);
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		noticeSwitch = (Button) contentView.findViewById(R.id.cb_noticeswitch);
		TextView detail_isNotice = (TextView)contentView.findViewById(R.id.tv_detail_isnotice);
		// Preloaded events have no reminder switch.
		if (dataId <= DayEventLoader.preloadIdLimit) {
			noticeSwitch.setVisibility(View.GONE);
			detail_isNotice.setVisibility(View.GONE);
		}
		if (ringType == 0) {
			noticeSwitch.setBackgroundResource(R.drawable.btn_ic_remind_off);
		} else {
			noticeSwitch.setBackgroundResource(R.drawable.btn_ic_remind_on);
		}
		noticeSwitch.setOnClickListener(this);
		navLayout = (RelativeLayout) findViewById(R.id.rl_nav);
		// The nav bar grows by the status bar height (status bar + 48dp) and pads its content
		// below it.
		if (isThemeAttrPending) {
			int layoutPadding = AppUtils.getStatusBarHeight(getApplicationContext())
					+ AppUtils.dpToPx(activity, 48f);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(AppConstants.screenWidth,
					layoutPadding);
			navLayout.setLayoutParams(imageParams);
			navLayout.setPadding(0, AppUtils.getStatusBarHeight(getApplicationContext()), 0, 0);
			navLayout.setGravity(Gravity.BOTTOM);
			contentView.findViewById(R.id.tv_blankArea4adjustlayout).setVisibility(View.VISIBLE);
		}else{
			contentView.findViewById(R.id.tv_blankArea4adjustlayout).setVisibility(View.GONE);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		navLayout.setBackgroundColor(AppConstants.themeColorPrimary);
		// Starts transparent; onResize raises the alpha while scrolling.
		navLayout.getBackground().setAlpha(0);

		View headView = LayoutInflater.from(this).inflate(R.layout.activity_notice_detials_header, null);
		coverImage = (ETNetworkImageView) headView.findViewById(R.id.iv_cover);
		coverImage.setMinimumHeight(AppConstants.screenWidth * 2 / 3);
		coverLayout = (LinearLayout) headView.findViewById(R.id.ll_cover);
		coverLayout.setOnClickListener(this);
		gradientView = headView.findViewById(R.id.jianbian_bg);
		noticeCoverLayout = (LinearLayout) headView.findViewById(R.id.ll_notice_cover);
		RelativeLayout.LayoutParams sv_duisplayParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		sv_duisplayParams.addRule(RelativeLayout.BELOW, 0);
		sv_all.setLayoutParams(sv_duisplayParams);
		sv_all.setZoomView(headView);
		sv_all.setScrollContentView(contentView);
		// Header is two thirds of the screen width, e.g. 720 px at 1080.
		sv_all.setHeaderLayoutParams(
				new LinearLayout.LayoutParams(width, 
				(int) (width / 3f * 2f)
				));
		sv_all.setScrollViewListener(this);
	}

	/**
	 * Any exception counts as a missing file.
	 */
	private boolean fileExists(String path) {
		try {
			File file = new File(path);
			return file.exists();
		} catch (Exception e) {
		}
		return false;
	}

	ECalendarPrefs reminderHelper;

	/**
	 * Ids at or below preloadIdLimit come from DayEventLoader and other non-positive ids from
	 * HolidayManager. Positive ids are read from the database.
	 */
	private void loadNotice() {
		if (dataId <= 0) {
			if (dataId <= DayEventLoader.preloadIdLimit) {
				detail = (ExtendedEvent) DayEventLoader.loadEvent(
						getApplicationContext(), 
						dataId, 
						year, 
						month,
						dateOfMonth);
			} else {
				Calendar c = Calendar.getInstance();
				detail = HolidayManager.buildHolidayEvent(
						getApplicationContext(), 
						dataId, 
						year < 1900 ? c.get(Calendar.YEAR) : year);
			}
		} else {
			loadFromCursor();
		}
		setMyGestureViewChanged(new DetailScrollListener(this));
		trackingKey = UmengStats.resolveStartType(detail.subCatId, detail.data);
		UmengStats.eventsStartWithSuffix(getApplicationContext(), "detail",
				trackingKey, "View");
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (shareDialog != null) {
			shareDialog.hideProgress();
		}
		// Stops pending countdown redraws while paused. onResume sends a new one.
		handler.removeMessages(0);
	}

	void updateViews(boolean onlyHeader) {
		if (!TextUtils.isEmpty(detail.title)) {
			messageText.setText(detail.title);
		} else {
			messageText.setText(AppUtils.getEventTitle(activity, subCatId));
		}
		if (detail.isRing == 0) {
			noticeSwitch.setBackgroundResource(R.drawable.btn_ic_remind_off);
		} else {
			noticeSwitch.setBackgroundResource(R.drawable.btn_ic_remind_on);
		}
		updateDisplay();
		// 998/999 hide editing and the cover area and load their content on a worker thread in
		// mode 1. For 1003 to 1005 with no cover, mode 2 is loaded.
		if (detail.subCatId == 998 || detail.subCatId == 999) {
			editButton.setVisibility(View.GONE);
			noticeCoverLayout.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(detail.data)){
				detailsText.setVisibility(View.VISIBLE);
				detailsText.setText(buildSpannableTitle("查看详情"));
				detailsText.setTextColor(Color.rgb(92, 184, 230));
			}
			startPreparing(1);
		} else if (detail.subCatId == 1003 || detail.subCatId == 1004 || detail.subCatId == 1005) {
			// onlyHeader skips reloading the cover image.
			if (!onlyHeader) {
				loadCover();
				if (TextUtils.isEmpty(coverUrl)) {
					startPreparing(2);
				}
			}
		} else {
			if (!onlyHeader) {
				loadCover();
			}
			// Ad-sourced events cannot be edited.
			if (detail.extraFlagB) {
				editButton.setVisibility(View.GONE);
			}
		}
	}

	private void loadCover() {
		if (!TextUtils.isEmpty(detail.data)) {
			try {
				JSONObject jso = new JSONObject(detail.data);
				// http URLs are loaded directly. Any other value must exist as a local file before
				// the cover is shown.
				if (jso.has("cover") && !TextUtils.isEmpty(jso.optString("cover"))) {
					coverUrl = jso.optString("cover");
					if (coverUrl.startsWith("http")
							|| (!coverUrl.startsWith("http") && fileExists(coverUrl))) {
						noticeCoverLayout.setVisibility(View.GONE);
						coverImage.setVisibility(View.VISIBLE);
						coverImage.loadImage(coverUrl, R.color.trans);
						gradientView.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void updateDisplay() {
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		int nowMonth = now.get(Calendar.MONTH) + 1;
		int nowDate = now.get(Calendar.DAY_OF_MONTH);
		int nowHour = now.get(Calendar.HOUR_OF_DAY);
		int nowMinute = now.get(Calendar.MINUTE);
		long[] nongLiPair = this.nongLiManager.calGongliToNongli(nowYear,
				nowMonth, nowDate);
		buildDates(nowYear, nowMonth, nowDate, (int) nongLiPair[0],
				(int) nongLiPair[1], (int) nongLiPair[2], nongLiPair[6] == 1);
		// For repeating events (cycle other than 0 and 6), if buildDates left color at 0 and
		// today's start time has already been reached, the dates are rebuilt from
		// AppUtils.getTodayDate.
		if (detail.cycle != 0
				&& detail.cycle != 6) {
			if (detail.color == 0
					&& (detail.startHour < nowHour || (detail.startHour == nowHour && detail.startMinute <= nowMinute))) {
				int[] yearMonthDateWeek = AppUtils.getTodayDate();
				nongLiPair = this.nongLiManager.calGongliToNongli(
						yearMonthDateWeek[0], yearMonthDateWeek[1],
						yearMonthDateWeek[2]);
				buildDates(yearMonthDateWeek[0], yearMonthDateWeek[1],
						yearMonthDateWeek[2], (int) nongLiPair[0],
						(int) nongLiPair[1], (int) nongLiPair[2],
						nongLiPair[6] == 1);
			}
		}
		// When isNormal is 1, the lunarYear, lunarMonth and lunarDay fields are set straight into
		// Calendar, whose months are 0-based. Otherwise they are converted with nongliToGongli
		// first.
		if (detail.isNormal == 1) {
			this.calendar.set(detail.lunarYear, detail.lunarMonth - 1,
					detail.lunarDay, detail.hour, detail.minute, 0);
		} else {
			nongLiPair = this.nongLiManager.nongliToGongli(detail.lunarYear,
					detail.lunarMonth, detail.lunarDay, false);
			this.calendar.set((int) nongLiPair[0], (int) nongLiPair[1] - 1,
					(int) nongLiPair[2], detail.hour, detail.minute, 0);
		}
		// Refreshes the countdown right away, because the target calendar has just been reset.
		handler.sendEmptyMessage(0);
		StringBuilder sbd = new StringBuilder();
		if (detail.isNormal == 1) {
			sbd.append(detail.lunarYear + getString(R.string.str_year));
			sbd.append(detail.lunarMonth + getString(R.string.str_month));
			sbd.append(detail.lunarDay + getString(R.string.str_day));
			sbd.append(" " + detail.getWeekdayName(detail.lunarYear,
					detail.lunarMonth, detail.lunarDay));
		} else {
			sbd.append(detail.lunarYear + getString(R.string.str_year));
			// Both array indexes subtract 1, so lunarMonth and lunarDay must be 1-based and not 0.
			sbd.append(CnNongLiManager.lunarMonth[detail.lunarMonth - 1]);
			sbd.append(CnNongLiManager.lunarDate[detail.lunarDay - 1]);
		}
		sbd.append(" ");
		sbd.append(AppUtils.formatTime(detail.startHour, detail.startMinute));
		// Categories 5017 and 5018 leave timeText alone here. getShareTexts fills it with their
		// daily times.
		if (subCatId != 5017 && subCatId != 5018) {
			timeText.setText(sbd.toString());
		}
		sbd.setLength(0);
		String title = "";
		if (detail.title != null && !"".equals(detail.title)) {
			title = detail.title;
			sbd.append(title);
		} else {
			title = AppUtils.getEventTitle(this, subCatId);
			sbd.append(title);
		}
		// Age label is lunarYear minus startYear, e.g. 2024 - 1990 = 34. A lunar birthday is
		// converted to a calendar date before its date and star sign are shown.
		if (subCatId == 1003 && detail.startYear > 0) {
			sbd.append(AppUtils.getYearsLabel(
					detail.lunarYear - detail.startYear, detail.subCatId));
			String[] astros = getResources().getStringArray(R.array.astro_name);
			if (detail.isNormal == 1) {
				sbd.append("  ("
						+ AppUtils.formatDateText(detail.startYear,
								detail.startMonth,
								detail.startDate, 1));
				sbd.append(")  "
						+ astros[AppUtils.getAstroIndex(
								detail.startMonth,
								detail.startDate)]);
			} else {
				long[] jungliTime = this.nongLiManager.nongliToGongli(
						detail.startYear, detail.startMonth,
						detail.startDate, false);
				sbd.append("  "
						+ AppUtils.formatDateText((int) jungliTime[0],
								(int) jungliTime[1], (int) jungliTime[2], 1));
				sbd.append("  "
						+ astros[AppUtils.getAstroIndex((int) jungliTime[1],
								(int) jungliTime[2])]);
			}
		} else if (subCatId == 1004 && detail.startYear > 0
				&& detail.cycle == 1) {
			sbd.append(AppUtils.getYearsLabel(
					detail.lunarYear - detail.startYear, detail.subCatId));
		}
		messageText.setText(sbd.toString());
	}

	private void loadFromCursor() {
		CalendarDbManager dbManager = CalendarDbManager
				.getInstance(getApplicationContext());
		Cursor cursor = null;
		if (isFromAd) {
			cursor = dbManager.queryAdEventById(dataId);
		} else {
			cursor = dbManager.queryEventById(dataId);
		}

		if (cursor != null && cursor.moveToFirst()) {
			// Reads columns by position, so indices 0 to 28 must match the order of the query's
			// columns.
			detail.id = cursor.getInt(0);
			detail.serverId = cursor.getString(1);
			detail.flag = cursor.getInt(2);
			detail.syncState = cursor.getInt(3);
			detail.txTime = cursor.getLong(4);
			detail.lineType = cursor.getInt(5);
			detail.title = cursor.getString(6);
			detail.note = cursor.getString(7);
			detail.catId = cursor.getInt(8);
			detail.isRing = cursor.getInt(9);
			detail.ring = cursor.getString(10);
			detail.isNormal = cursor.getInt(11);
			detail.startYear = cursor.getInt(12);
			detail.startMonth = cursor.getInt(13);
			detail.startDate = cursor.getInt(14);
			detail.startHour = cursor.getInt(15);
			detail.startMinute = cursor.getInt(16);
			detail.notifyYear = cursor.getInt(17);
			detail.notifyMonth = cursor.getInt(18);
			detail.notifyDate = cursor.getInt(19);
			detail.notifyHour = cursor.getInt(20);
			detail.notifyMinute = cursor.getInt(21);
			detail.advance = cursor.getLong(22);
			detail.cycle = cursor.getInt(23);
			detail.cycleWeek = cursor.getInt(24);
			detail.data = cursor.getString(25);
			detail.otherData = cursor.getString(26);
			detail.timeMillis = cursor.getLong(27);
			detail.subCatId = cursor.getInt(28);
			detail.extraFlagB = isFromAd;
			// Lunar start days are capped at 30.
			if(detail.isNormal == 0 && detail.startDate > 30 ){
				detail.startDate = 30;
			}
			// Reminders are shown as off in memory only, not in the database: 998/999 when sound
			// is disabled, other categories above 1000 except 5001 when vibration is disabled.
			boolean isOpenSound = settingManager2.isSoundEnabled();
			boolean isOpenVibrate = settingManager2.isShakeEnabled();
			if (!isOpenSound && (detail.subCatId == 998 || detail.subCatId == 999)) {
				detail.isRing = 0;
			}else if (!isOpenVibrate && (detail.subCatId > 1000 &&
					detail.subCatId != 5001)) {
				detail.isRing = 0;
			}
			// The row's category and ring state replace the values taken from the intent.
			subCatId = detail.subCatId;
			ringType = detail.isRing;
			if (detail.subCatId == 1003) {
				PeopleEvent event = new PeopleEvent();
				event.parsePeople(detail.data);
				if (contactInfo == null) {
					contactInfo = new ContactInfo();
				}
				contactInfo.name = event.name;
				contactInfo.phone = event.phone;
			}
		}
		// Closed whether or not a row was found. With no row, detail keeps whatever it held
		// before.
		if (cursor != null) {
			cursor.close();
		}
	}

	private LinearLayout messageLayout;

	private void showContactPopup(View v, ContactInfo contactInfo) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popView = inflater.inflate(R.layout.preview_contact_popup, null);
		// Fixed 300 x 110 px. The background drawable lets touches outside dismiss the popup.
		popupWindow = new PopupWindow(
				findViewById(R.id.layout_message_time), 
				300, 110);
		popupWindow.setContentView(popView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		Button phoneCall = (Button) popView.findViewById(R.id.button_popup_phoneCall);
		phoneCall.setOnClickListener(new DialClickListener(this,contactInfo));
		Button phoneSms = (Button) popView.findViewById(R.id.button_popup_phoneSms);
		phoneSms.setOnClickListener(new SmsClickListener(this,contactInfo));
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(v);
	}

	// The trailing private-use character is rendered by the icon font
	private ArrayList<CharSequence> buildSpannableTitle(
			String title) {
		ArrayList<CharSequence> result = new ArrayList<CharSequence>();
		result.add(new SpannableString(title + "\ue9cb"));
		return result;
	}

	class ContactInfo {
		public String name = "";
		public String phone = "";

		private ContactInfo() {
		}
	}

	private ShareDialog shareDialog;
	private ConfirmDialog confirmDialog;

	final String[] getShareTexts() {
		String[] text = new String[2];
		String title = "";
		StringBuilder sbd = new StringBuilder();
		String tail = "";
		if (detail.subCatId == 1003) {
			if (detail.startYear > 0) {
				tail = AppUtils.getYearsLabel(
						detail.lunarYear - detail.startYear, detail.subCatId);
				String[] astros = getResources().getStringArray(
						R.array.astro_name);
				if (detail.isNormal == 1) {
					tail = tail
							+ "  ("
							+ AppUtils.formatDateText(detail.startYear,
									detail.startMonth,
									detail.startDate, 1);
					tail = tail
							+ ")  "
							+ astros[AppUtils.getAstroIndex(
									detail.startMonth,
									detail.startDate)];
				} else {
					long[] jungliTime = this.nongLiManager.nongliToGongli(
							detail.startYear, detail.startMonth,
							detail.startDate, false);
					tail = tail
							+ "  "
							+ AppUtils.formatDateText((int) jungliTime[0],
									(int) jungliTime[1], (int) jungliTime[2], 1);
					tail = tail
							+ "  "
							+ astros[AppUtils.getAstroIndex((int) jungliTime[1],
									(int) jungliTime[2])];
				}
			}
		} else if (detail.subCatId == 1004) {
			if (detail.startYear > 0) {
				if (detail.cycle == 1) {
					tail = AppUtils.getYearsLabel(
							detail.lunarYear - detail.startYear,
							detail.subCatId);
				} else {
					tail = "";
				}
			}
		} else {
			// With an empty tail the title still ends in a space.
			tail = "";
		}
		if (!TextUtils.isEmpty(detail.title)) {
			title = detail.title + " " + tail;
		} else {
			title = AppUtils.getEventTitle(this, detail.subCatId) + " " + tail;
		}
		// Titles longer than 20 characters are cut to their first 19.
		if (title.length() > 20) {
			text[0] = title.substring(0, 19);
		} else {
			text[0] = title;
		}
		if (subCatId == 5017 || subCatId == 5018) {
			try {
				JSONObject jsoundsx = new JSONObject(detail.data);
				String timesStr = jsoundsx.getString("times");
				// "times" holds comma-separated minutes since midnight. "480,1290" gives 8:00 and
				// 21:30 (1290 / 60 = 21, 1290 % 60 = 30).
				String[] timesArray = timesStr.split(",");
				sbd.append(getString(R.string.every_day));
				sbd.append(" ");
				for (String time : timesArray) {
					int timeint = Integer.parseInt(time);
					int hour = timeint / 60;
					int minute = timeint % 60;
					sbd.append(AppUtils.formatTime(hour, minute));
					sbd.append(",");
				}
				// Drops the trailing comma. The buffer always holds at least the every-day label
				// and a space, so the substring never goes negative.
				timeText.setText(sbd.substring(0, sbd.length() - 1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (detail.isNormal == 1) {
				sbd.append((detail.lunarYear) + getString(R.string.str_year));
				sbd.append((detail.lunarMonth) + getString(R.string.str_month));
				sbd.append((detail.lunarDay) + getString(R.string.str_day));
				sbd.append(" "
						+ detail.getWeekdayName(detail.lunarYear,
								detail.lunarMonth, detail.lunarDay));
			} else {
				sbd.append((detail.lunarYear) + getString(R.string.str_year));
				sbd.append(CnNongLiManager.lunarMonth[detail.lunarMonth - 1]);
				sbd.append(CnNongLiManager.lunarDate[detail.lunarDay - 1]);
			}
			sbd.append(" ");
			sbd.append(AppUtils.formatTime(detail.startHour, detail.startMinute));
		}
		text[1] = sbd.toString();
		return text;
	}

	/**
	 * Only sets the result and, unless skipSetting, schedules the reminder with mode 7 for delete
	 * and 6 otherwise. It does not finish the activity.
	 */
	void finishWithResult(boolean onlyDelete,boolean skipSetting){
		Intent intent = new Intent();
		intent.putExtra("alarmId", detail.id);
		intent.putExtra("isDelete", onlyDelete);
		setResult(Activity.RESULT_OK, intent);
		if (onlyDelete) {
			intent.putExtra("position", position);
		}
		if(!skipSetting){
			ReminderManager.getInstance(this).scheduleReminder(detail.id, 
					onlyDelete ? 7 : 6, detail.lineType, detail.subCatId);
		}
	}

	final void showShareDialog() {
		shareDialog = new ShareDialog(NoticeDetailActivity.this);
		String[] texts = getShareTexts();
		shareDialog.setShareInfo(texts[0], texts[1],
				AppConstants.tempDir + "shot.jpg", "");
		shareDialog.setImagePath(detail.serverId);
		shareDialog.show();
		shareDialog.setDetailId(trackingKey);
		handler.postDelayed(new ShareScreenshotRunnable(this), 100);
	}

	final void showDeleteDialog() {
		// Built once and reused. The message is set on every call because subCatId can change
		// after a reload.
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(NoticeDetailActivity.this);
			confirmDialog.setTitle(R.string.notice);
			confirmDialog.setPositiveButton(R.string.btn_ok,
					new DeleteClickListener(this));
			confirmDialog.setNegativeButton(R.string.btn_cancel, null);
		}
		if (subCatId == 5001) {
			confirmDialog.setMessage(R.string.alarm_delete);
		} else {
			confirmDialog.setMessage(R.string.festival_delete);
		}
		if (!confirmDialog.isShowing() && isAlive) {
			confirmDialog.show();
		}
	}

	/**
	 * Only one event id is stored, so pinning one replaces any earlier pin, and unpinning writes
	 * 0.
	 */
	final void toggleTop() {
		topped = !topped;
		if (detail.id == AppSettings.getInstance(this).getPreviousVersion()) {
			AppSettings.getInstance(NoticeDetailActivity.this).setPreviousVersion(0);
			AppUtils.showToast(this, R.string.settop_cancel);
		} else {
			AppSettings.getInstance(this).setPreviousVersion(detail.id);
			AppUtils.showToast(this, R.string.settop_success);
		}
		finishWithResult(false, false);
	}

	private static final int REQ_ACCESS_SAVE_IMAGE = 2000;

	private void pickCover() {
		if (TextUtils.isEmpty(coverUrl)) {
			Intent addImageIntent = new Intent(this, DealImageActivity.class);
			addImageIntent.putExtra("actionType", 2);
			addImageIntent.putExtra("only", true);
			startActivityForResult(addImageIntent, REQ_ACCESS_SAVE_IMAGE);
		} else {
			if (coverDialog == null) {
				String[] items = { 
						getResources().getString(R.string.notice_cover_update),
						getResources().getString(R.string.notice_cover_default) 
						};
				coverDialog = new ListDialog(activity, items, new ImageSourceItemClickListener(this));
			}
			coverDialog.show();
		}
	}

	public void onClick(View v) {
		if (v == coverLayout) {
			if (detail.subCatId == 998 || detail.subCatId == 999) {
				if (adClickable && adData != null) {
					new ETADLayout(activity).handleAdClick(adData);
					StatisticsUtils.reportEvent("click", adData.id, 6,
							adData.isAnchor, "", "");
				}
			} else if (detail.subCatId == 1003 || detail.subCatId == 1004 || detail.subCatId == 1005) {
				if (adClickable && adData != null) {
					new ETADLayout(activity).handleAdClick(adData);
					StatisticsUtils.reportEvent("click", adData.id, 6,
							adData.isAnchor, "", "");
				} else {
					pickCover();
				}
			} else {
				pickCover();
			}
		} else if (v == backButton) {
			// When this is the bottom activity, the main screen is started first so closing does
			// not leave the app.
			if (applicationManager.getActivityIndex() == 0) {
				startActivity(new Intent(this, ECalendar.class));
			}
			close();
		} else if (v == moreButton) {
			String pinLable = pinLabel;
			// The pinned event id is kept in the previousVersion setting. Matching it turns the
			// menu entry into unpin.
			if (detail.id == AppSettings.getInstance(this).getPreviousVersion()) {
				pinLable = unpinLabel;
			}
			// Preloaded events and 998 offer only share, 999 cannot be deleted, and 5001 cannot be
			// pinned.
			if (detail.subCatId == 998 || detail.id <=  DayEventLoader.preloadIdLimit) {
				menuItems = new String[] { shareLabel };
			} else if (detail.subCatId == 999) {
				menuItems = new String[] { shareLabel, pinLable };
			} else if (detail.subCatId == 5001) {
				menuItems = new String[] { shareLabel, deleteLabel };
			} else {
				menuItems = new String[] { shareLabel, deleteLabel, pinLable };
			}
			new ListPopupMenu(this, menuItems, itemClickListener).show(moreButton);
		} else if (v == editButton) {
			switch (subCatId) {
			case 5001:
				Intent intent = new Intent(this, AlarmSettingActivity.class);
				intent.putExtra("alarmId", detail.id);
				startActivityForResult(intent, 1);
				break;
			case 1003:
			case 1004:
			case 1005:
				Intent intentFestival = new Intent(this, AddFestivalActivity.class);
				intentFestival.putExtra("catid", detail.id);
				intentFestival.putExtra("sub_catid", detail.subCatId);
				startActivityForResult(intentFestival, 1);
				break;
			default:
				break;
			}
		} else if (v == messageLayout) {
			if (detail.subCatId == 1003) {
				if (contactInfo != null && !TextUtils.isEmpty(contactInfo.phone)) {
					showContactPopup(v, contactInfo);
				}
			} else if (detail.subCatId == 999 || detail.subCatId == 998 ) {
				if (!TextUtils.isEmpty(detail.data)) {
					try {
						JSONObject jso = new JSONObject(detail.data);
						Context context = getApplicationContext();
						// Type "webview" opens u as a URL unless it is blocked. Type "post" passes
						// u as a post id. NEW_TASK is needed because the start uses the
						// application context.
						if (jso.optString("t").equals("webview")) {
							if (!TextUtils.isEmpty(jso.optString("u"))) {
								if (AppUtils.isBlockedUrl(context, jso.optString("u"))) {
									return;
								}
								Intent intent = new Intent(context, WebViewActivity.class);
								intent.putExtra("webUrl", jso.optString("u"));
								intent.putExtra("webTitle", "");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						} else if (jso.optString("t").equals("post")) {
							Intent intent = new Intent(context, LifeDetailsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("tid", jso.optString("u"));
							intent.putExtra("title", "");
							context.startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (v == noticeSwitch) {
			boolean isOpenSound = settingManager2.isSoundEnabled();
			boolean isOpenVibrate = settingManager2.isShakeEnabled();
			// With sound or vibration disabled for the category, the switch only shows a tip and
			// nothing is changed.
			if (!isOpenSound && (detail.subCatId == 998 || detail.subCatId == 999)) {
				AppUtils.showRemindDisabledTip(activity, detail.subCatId);
			}else if (!isOpenVibrate && (detail.subCatId > 1000 &&
					detail.subCatId != 5001)) {
				AppUtils.showRemindDisabledTip(activity, detail.subCatId);
			} else {
				String remind = !TextUtils.isEmpty(detail.title) ? detail.title : AppUtils.getEventTitle(activity,subCatId);
				if(detail.subCatId != 5001){
					remind += ApplicationManager.appContext.getResources().getString(R.string.festival_tixing);
				}
				if (detail.isRing == 0) {
					noticeSwitch.setBackgroundResource(R.drawable.btn_ic_remind_on);
					// Turning on stores 2, not 1. Only zero versus non-zero is tested elsewhere in
					// this class.
					detail.isRing = 2;
					AppUtils.showToast(activity,ApplicationManager.appContext.getResources().getString(R.string.weather_notification_on) + remind);
					UmengStats.eventsStartWithSuffix(getApplicationContext(), "detail",
							trackingKey, "AlertOn");
				} else {
					noticeSwitch.setBackgroundResource(R.drawable.btn_ic_remind_off);
					detail.isRing = 0;
					AppUtils.showToast(activity,ApplicationManager.appContext.getResources().getString(R.string.weather_notification_off) + remind);
					UmengStats.eventsStartWithSuffix(getApplicationContext(), "detail",
							trackingKey, "AlertOff");
				}
				// Preset ids -100 to -106 store the switch as a preference keyed by the id string
				// rather than in the database.
				if (dataId == -100 || dataId == -101
						|| dataId == -102 || dataId == -103
						|| dataId == -104 || dataId == -105
						|| dataId == -106) {
					reminderHelper.putPrefBoolean("" + dataId,detail.isRing != 0);
				} else {
					CalendarDbManager dbManager = CalendarDbManager.getInstance(this);
					// Ad-sourced events update their own table and return after reporting the
					// result.
					if (detail.extraFlagB) {
						dbManager.updateAdEventFlags(detail.id, detail.flag, detail.syncState, detail.isRing);
						finishWithResult(false, false);
						return;
					} else {
						// 998/999 are written with flag 5 and syncState 1, all others with flag 6
						// and syncState 0.
						if (detail.subCatId == 999
								|| detail.subCatId == 998){
							detail.flag = 5;
							detail.syncState = 1;
						}else{
							detail.flag = 6;
							detail.syncState = 0;
						}
						dbManager.updateEventFlagsAndRing(detail.id, detail.flag,detail.syncState, detail.isRing);
					}
				}
				finishWithResult(false, false);
			}
		}
	}

	String shareLabel;
	String deleteLabel;
	String pinLabel;
	String unpinLabel;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Menu entries are matched by label text, so the four labels must differ and menuItems
			// must be the array last shown.
			if (shareLabel.equals(menuItems[position])) {
				showShareDialog();
			} else if (deleteLabel.equals(menuItems[position])) {
				showDeleteDialog();
			} else if (pinLabel.equals(menuItems[position])
					|| unpinLabel.equals(menuItems[position])) {
				toggleTop();
			}
		}
	};
	String[] menuItems;
	TextView calendarText;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request 1 comes from the edit screens started in onClick.
			if (requestCode == 1) {
				// Ids -1 to -4 are not reloaded from the database. The result is still reported,
				// but without rescheduling.
				if (dataId == -1 || dataId == -2 || dataId == -3 || dataId == -4) {
				} else {
					loadFromCursor();
					handler.sendEmptyMessage(1);
				}
				finishWithResult(false, true);
			} else if (requestCode == REQ_ACCESS_SAVE_IMAGE && data != null) {
				ArrayList<String> mPathList = data.getStringArrayListExtra("pictures");
				ArrayList<Integer> mRotationBackList = data.getIntegerArrayListExtra("orientation");
				saveCovers(mPathList, mRotationBackList);
			}
		}
	}

	private void saveCovers(ArrayList<String> pathList, ArrayList<Integer> orientations) {
		if (pathList != null && pathList.size() > 0) {
			new ContentLoadThread(this, orientations,pathList).start();
		}
	}

	public void updateCountdown() {
		Calendar now = Calendar.getInstance();
		String timeUnit = remainText;
		long interval = calendar.getTimeInMillis() - now.getTimeInMillis();
		// A target in the past shows the elapsed time with the passed label instead of the
		// remaining label.
		if (interval < 0) {
			timeUnit = passedText;
			interval = -interval;
		}
		// Splits the absolute interval into day, hour, minute and second. For 90061000 ms:
		// 90061000 / 86400000 = 1 day, remainder 3661000 gives 1 hour, 61000 gives 1 minute and 1
		// second.
		int day = (int) (interval / 24 / 60 / 60 / 1000);
		int hour = (int) (interval % 86400000 / 3600000);
		int minute = (int) (interval % 86400000 % 3600000 / 60000);
		int second = (int) (interval % 86400000 % 3600000 % 60000 / 1000);
		String leftContext = "";
		String leftTitle = "";
		String rightContext = "";
		String rightTitle = "";
		if (day > 0) {
			leftContext = AppUtils.formatNumber(day);
			leftTitle = dayUnit;
			rightContext = AppUtils.formatNumber(hour);
			rightTitle = hourUnit;
			// Past 1000 days only the day count is shown; the hour pair is hidden.
			if (day > 1000) {
				rightContentView.setVisibility(View.GONE);
				rightTitleView.setVisibility(View.GONE);
			} else {
				rightContentView.setVisibility(View.VISIBLE);
				rightTitleView.setVisibility(View.VISIBLE);
			}
		} else if (hour > 0) {
			leftContext = AppUtils.formatNumber(hour);
			leftTitle = hourUnit;
			rightContext = AppUtils.formatNumber(minute);
			rightTitle = minuteUnit;
		} else {
			leftContext = AppUtils.formatNumber(minute);
			leftTitle = minuteUnit;
			rightContext = AppUtils.formatNumber(second);
			rightTitle = secondUnit;
		}
		// Views are rewritten only when a shown number changes. Both last values start empty, so
		// the first call always writes.
		if (!lastFirstValue.equals(leftContext)
				|| !lastSecondValue.equals(rightContext)) {
			footerText.setText(timeUnit);
			leftContentView.setText(leftContext);
			leftTitleView.setText(leftTitle);
			rightContentView.setText(rightContext);
			rightTitleView.setText(rightTitle);
			lastFirstValue = leftContext;
			lastSecondValue = rightContext;
		}
	}

	/**
	 * Runs DetailDataLoader on a new thread on each call.
	 */
	private void startPreparing(int mode) {
		new Thread(new DetailDataLoader(this, mode)).start();
	}

	private void buildDates(int yangliYear, int yangliMonth, int yangliDay,
			int nongliYear, int nongliMonth, int nongliDay,
			boolean isNongliLeapMonth) {
		if (detail.isNormal == 1) {
			int[] dateInfo = null;
			// For 5001 alarms with skip_holiday set, the next available date is searched from
			// today if the start moment has passed, and from the start date otherwise. The result
			// then goes through computeNextAlarmTime.
			if (detail.subCatId == 5001) {
				AlarmRecordBean abean = new AlarmRecordBean();
				abean.setRing(detail.data);
				if (abean.alarmBean != null
						&& abean.alarmBean.skip_holiday == 1) {
					Calendar c = Calendar.getInstance();
					long time = c.getTimeInMillis();
					c.set(detail.startYear, detail.startMonth - 1,
							detail.startDate, detail.startHour,
							detail.startMinute);
					String nextDate;
					if (time >= c.getTimeInMillis()) {
						nextDate = EventAlarmManager
								.getInstance(NoticeDetailActivity.this)
								.getNextAvailableDate(yangliYear, yangliMonth,
										yangliDay, detail.startHour,
										detail.startMinute);
					} else {
						nextDate = EventAlarmManager
								.getInstance(NoticeDetailActivity.this)
								.getNextAvailableDate(detail.startYear,
										detail.startMonth, detail.startDate,
										detail.startHour, detail.startMinute);
					}
					long timeResult = EventAlarmManager.computeNextAlarmTime(
							1, nextDate,
							(detail.startHour) + ":" + (detail.startMinute),
							false);
					Date d = new Date(timeResult);
					dateInfo = EventFactory.buildEventDates(true, yangliYear,
							yangliMonth, yangliDay, false, (d.getYear() + 1900),
							(d.getMonth() + 1), d.getDate(),
							detail.cycle, detail.cycleWeek);
				} else {
					dateInfo = EventFactory.buildEventDates(true, yangliYear,yangliMonth, yangliDay, false, detail.startYear,
							detail.startMonth, detail.startDate,detail.cycle, detail.cycleWeek);
				}
			} else {
				dateInfo = EventFactory
						.buildEventDates(true, yangliYear, yangliMonth,
								yangliDay, false, detail.startYear,
								detail.startMonth, detail.startDate,
								detail.cycle, detail.cycleWeek);
			}
			detail.color = dateInfo[0];
			detail.lunarYear = dateInfo[1];
			detail.lunarMonth = dateInfo[2];
			detail.lunarDay = dateInfo[3];
			detail.hour = detail.startHour;
			detail.minute = detail.startMinute;
		} else {
			int[] dateInfo = EventFactory.buildEventDates(false, nongliYear,
					nongliMonth, nongliDay, isNongliLeapMonth,
					detail.startYear, detail.startMonth, detail.startDate,
					detail.cycle, detail.cycleWeek);
			detail.color = dateInfo[0];
			detail.lunarYear = dateInfo[1];
			detail.lunarMonth = dateInfo[2];
			detail.lunarDay = dateInfo[3];
			detail.hour = detail.startHour;
			detail.minute = detail.startMinute;
			// A zero year from buildEventDates falls back to the current lunar year.
			if (detail.lunarYear == 0) {
				detail.lunarYear = nongliYear;
			}
		}
	}

	@Override
	public void onScrollChanged(int xOffset, int yOffset, int xAmount, int yAmount) {
		// Fades the nav bar in as the header scrolls away. With yAmount 150 and a span of 600 -
		// 300 = 300, alpha is 0.5, which gives 127. A zero span gives Infinity, which clamps to 1,
		// or NaN from 0/0, which the int cast turns into 0.
		float alpha = (float) yAmount / (coverLayout.getHeight() - navLayout.getHeight());
		if (alpha > 1) {
			alpha = 1;
		} else if (alpha <= 0) {
			alpha = 0;
		}
		navLayout.getBackground().setAlpha((int) (alpha * 255));
	}

	@Override
	public boolean isScreenshotShare() {
		return true;
	}

	@Override
	public void showSharePopWindow(Uri uri) {
		if (AppUtils.canAccessUri(this, uri)) {
			shareDialog = new ShareDialog(this);
			shareDialog.setScreenshotMode();
			shareDialog.setAddPostMode(true);
			String[] texts = getShareTexts();
			shareDialog.setShareInfo(texts[0], texts[1],
					AppConstants.tempDir + "shot.jpg", "");
			shareDialog.setImagePath(detail.serverId);
			shareDialog.show();
			shareDialog.setDetailId(trackingKey);
			handler.postDelayed(new DetailScreenshotRunnable(this), 100);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same as the back button, except that entry from a reminder never starts the main
			// screen.
			if (!cameFromRemind && applicationManager.getActivityIndex() == 0) {
				startActivity(new Intent(this, ECalendar.class));
			}
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
