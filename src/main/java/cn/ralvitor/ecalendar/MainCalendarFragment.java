package cn.ralvitor.ecalendar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.bean.UserProfile;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.BaseFragment;
import cn.ralvitor.ecalendar.common.CalendarDataManager;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.CustomCircleView;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.GuidePrefs;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.common.VerticalPagerView;
import cn.ralvitor.ecalendar.common.WeatherLoader;
import cn.ralvitor.ecalendar.common.WeekViewController;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshImageBg;
import cn.ralvitor.ecalendar.model.CountHolder;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.model.ShareRequestEvent;
import cn.ralvitor.ecalendar.model.ThemeInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.InviteManager;
import cn.ralvitor.ecalendar.search.SearchBarView;
import cn.ralvitor.ecalendar.settings.UserCenterActivity;
import cn.ralvitor.ecalendar.sign.SignManager;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.invite.InviteGuideDialog;
import cn.ralvitor.ecalendar.tools.share.ShareBase;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;
import cn.psea.sdk.PeacockManager;

import java.util.Calendar;

import org.json.JSONObject;

public class MainCalendarFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * These static flags outlive any one instance. reLoadPage and needRefreshDay are reset in
	 * onPageShow, and forceRefresh when the month data is refreshed.
	 */
	public static boolean reLoadPage = false;
	public static boolean needRefreshDay = false;
	public static int landscapeMode = -1;
	public static boolean forceRefresh = false;
	/** Set in onCreate; an event before that only marks the page for a refresh. */
	boolean isCreated = false;
	private String yearText;
	private String weekText;
	private String monthText;
	PullToRefreshImageBg pullRefreshView;
	VerticalPagerView pagerView;
	private RelativeLayout dateLayout;
	private TextView dateTextView;
	private TextView lunarTextView;
	private ProgressDialog progressDialog;
	SearchBarView searchBarView;
	RelativeLayout headerLayout;
	ImageView backTodayButton;
	CustomCircleView todayPointView;
	WeekViewController weekViewController;
	private Animation todayAnimation;
	private WeatherLoader weatherLoader;
	long lastSensorTime;
	float lastX;
	float lastY;
	float lastZ;
	private SensorManager sensorManager;
	private Sensor accelerometerSensor;
	SignManager signManager;
	private RelativeLayout avatarLayout;
	private ETNetworkImageView avatarImageView;
	private CustomCircleView redPointView;
	private float lastRefreshTime;
	private RelativeLayout guideLayout;
	PeacockManager peacockManager;
	// today's date
	int todayYear;
	int todayMonth;
	int todayDay;
	// currently selected date
	public int mCurrentYear;
	public int mCurrentMonth;
	public int mCurrentDay;
	WheelDatePickerDialog datePickerDialog;
	FragmentActivity mActivity;
	private View rootView;
	public boolean needRefresh = false;
	String dateTextPrefix = "";
	String dateTextMiddle = "";
	String dateTextSuffix = "";
	private int displayMode = 0;
	MonthPagerController monthController = null;
	LifeDayListView dayListView = null;
	private ImageView monthShadowView = null;
	boolean datePicked = false;
	private boolean pendingUpdate = false;
	boolean refreshMonthFlag = false;
	boolean refreshDayFlag = false;
	private int bootInterfaceFromWidget = -1;
	private int yearFromWidget = -1;
	private int monthFromWidget = -1;
	private int dateFromWidget = -1;
	AppSettings appSettings = null;
	MainActivity.MainActivityCallback mainCallback = null;
	private boolean sensorRegistered = false;
	int weatherState = 0;
	private String syncAccount = "";
	boolean shakeTriggered = false;
	private String lastAccount = "";
	private String lastUserLogo = "";
	private int unreadCount = 0;
	boolean avatarNeedsRefresh = false;
	private boolean splashFlag = false;
	private boolean isHidden = false;
	public boolean pendingDayRefresh = false;
	private ApplicationManager.MonthListener monthListener = new ScreenChangeListener(this);
	private ActionCallback actionCallback = new CalendarListener(this);
	private SearchBarView.SearchBarCallback searchBarCallback = new MainSearchBarListener(this);
	private SensorEventListener sensorListener = new ShakeSensorListener(this);
	int orientation = -1;
	private final int msgRegisterSensor = 20001;
	private final int msgUnregisterSensor = 20002;
	private final int msgSignTaskToast = 20003;
	private final int msgAdData = 20004;
	CalendarHandler handler = new CalendarHandler();
	int pagerState = 0;
	private VerticalPagerView.PageChangeListener pageChangeListener = new PagerScrollListener(this);
	private PullToRefreshImageBg.OnPullRefreshListener pullRefreshListener = new PullRefreshListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The root view is built once in initView and reused. A View may have only one parent, so
		// it is detached from its old container before being returned again.
		if (this.rootView != null && this.rootView.getParent() != null) {
			ViewGroup parent = (ViewGroup)this.rootView.getParent();
			parent.removeView(this.rootView);
		}
		return this.rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mActivity is already set by onAttach, which runs before onCreate.
		this.signManager = SignManager.getInstance(this.mActivity);
		ShareBase.hasShared = false;
		this.isCreated = true;
		// Read before super.onCreate, which builds the views (initView) on the date asked for.
		readWidgetExtras();
		super.onCreate(savedInstanceState);
		this.mActivity = getActivity();

		// This listener is removed again in onDestroy.
		this.appManager.addMonthListener(this.monthListener);

		this.peacockManager = PeacockManager.getInstance(getActivity(), AppConstants.exitPageDir);
		this.needRefresh = false;
		needRefreshDay = false;
		this.syncAccount = SyncSettings.getInstance(getActivity().getApplicationContext())
			.getSynAccount();
		this.lastRefreshTime = System.currentTimeMillis();
		this.splashFlag = true;
		loadCommonAd();
	}

	private void readWidgetExtras() {
		this.bootInterfaceFromWidget = this.mActivity.getIntent().getIntExtra("bootInterfaceFromWidget", -1);
		this.yearFromWidget = this.mActivity.getIntent().getIntExtra("yearFromWidget", -1);
		this.monthFromWidget = this.mActivity.getIntent().getIntExtra("monthFromWidget", -1);
		this.dateFromWidget = this.mActivity.getIntent().getIntExtra("dateFromWidget", -1);
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		this.mActivity = getActivity();
	}

	private void increaseLaunchTime() {
		GuidePrefs prefs = GuidePrefs.getInstance(this.mActivity);
		// This count of consecutive launches is reset to 0 whenever the first-visit guide or the
		// launch guide is shown.
		int times = prefs.getContinueLaunchTime();
		times++;
		prefs.setContinueLaunchTime(times);
	}

	@Override
	public void initView() {
		increaseLaunchTime();
		this.appSettings = AppSettings.getInstance(this.mActivity);
		this.yearText = getResources().getString(R.string.str_year);
		this.weekText = getResources().getString(R.string.str_week);
		this.monthText = getResources().getString(R.string.str_month);
		this.weatherState = this.appSettings.getWeatherState();
		this.displayMode = this.appSettings.getDisplayMode();
		Calendar calendar = Calendar.getInstance();
		// MONTH is 0-based, so 1 is added to keep months as 1 to 12 everywhere in this class.
		this.todayYear = calendar.get(Calendar.YEAR);
		this.todayMonth = (calendar.get(Calendar.MONTH) + 1);
		this.todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		this.mCurrentYear = this.todayYear;
		this.mCurrentMonth = this.todayMonth;
		this.mCurrentDay = this.todayDay;
		this.weatherLoader = new WeatherLoader(getActivity(), this.appManager, new ScheduleUpdateListener(this), 1);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		this.rootView = inflater.inflate(R.layout.fragment_ecalendar2, null);
		this.pullRefreshView = (PullToRefreshImageBg)this.rootView.findViewById(R.id.relativeLayout_pullrefresh);
		this.pullRefreshView.setOnRefreshListener(this.pullRefreshListener);

		this.dateLayout = (RelativeLayout)this.rootView.findViewById(R.id.LinearLayout02);
		this.dateTextView = (TextView)this.rootView.findViewById(R.id.textView_year);

		this.avatarLayout = ((RelativeLayout)this.rootView.findViewById(R.id.rl_user_avatar));
		this.avatarLayout.setOnClickListener(this);
		this.avatarImageView = ((ETNetworkImageView)this.rootView.findViewById(R.id.iv_user_avatar));
		this.avatarImageView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
		this.redPointView = ((CustomCircleView)this.rootView.findViewById(R.id.ccv_red_point));

		Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "etouch_cg.ttf");
		this.dateTextView.setTypeface(typeface);
		if (InviteManager.getInstance().getMode(this.mActivity) == 0) {
			showInviteDialog();
		}

		this.headerLayout = ((RelativeLayout)this.rootView.findViewById(R.id.linearLayout3));
		this.lunarTextView = ((TextView)this.rootView.findViewById(R.id.textView_nongli));
		this.backTodayButton = ((ImageView)this.rootView.findViewById(R.id.main_backToday_Button01));
		this.todayPointView = ((CustomCircleView)this.rootView.findViewById(R.id.ccv_point));

		this.dateLayout.setOnClickListener(this);
		this.backTodayButton.setOnClickListener(this);

		this.searchBarView = ((SearchBarView)this.rootView.findViewById(R.id.search_bar_view));
		this.searchBarView.initView(getActivity(), 0);
		this.searchBarView.setSearchBarCallBack(this.searchBarCallback);
		this.pagerView = ((VerticalPagerView)this.rootView.findViewById(R.id.verticalPagerView));
		this.pagerView.setOnPageChangeListener(this.pageChangeListener);
		// A launch from the widget overrides only the selected date. The today fields keep the
		// real current date, so the back-to-today button still returns to today.
		if (this.bootInterfaceFromWidget != -1) {
			this.mCurrentYear = this.yearFromWidget;
			this.mCurrentMonth = this.monthFromWidget;
			this.mCurrentDay = this.dateFromWidget;
		}

		// Pager children are added in this order: month view, day list, month shadow, week view.
		// The tags label each child.
		this.monthController = new MonthPagerController(this.mActivity, true, this.actionCallback, this.mCurrentYear, this.mCurrentMonth, this.mCurrentDay);
		this.monthController.getView().setTag("month");
		this.pagerView.addView(this.monthController.getView());
		this.pagerView.setMainMonthView(this.monthController);

		this.dayListView = new LifeDayListView(getActivity(), false, this.actionCallback);
		this.dayListView.getRootView().setTag("day");
		this.pagerView.addView(this.dayListView.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.pagerView.setMainDataListView(this.dayListView);
		this.dayListView.setCanScroll(false);

		this.monthShadowView = new ImageView(this.mActivity);
		this.monthShadowView.setTag("monthShadow");
		this.monthShadowView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.monthShadowView.setImageResource(R.drawable.week_bottom_shadow);
		this.pagerView.addView(this.monthShadowView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this.mActivity, 8.0F)));
		this.pullRefreshView.setVerticalPagerView(this.pagerView);

		this.weekViewController = new WeekViewController(getActivity(), false, this.actionCallback, this.todayYear,
				this.todayMonth, this.todayDay, null);
		this.pagerView.addView(this.weekViewController.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.pagerView.setFlipWeekView(this.weekViewController);
		landscapeMode = this.appSettings.getPushMode();

		this.guideLayout = ((RelativeLayout)this.rootView.findViewById(R.id.rl_guide));
		this.guideLayout.setOnTouchListener(new TouchResetListener(this));
	}

	/**
	 * Any previous guide is removed first. A type outside 0 to 5 just clears the overlay.
	 */
	public void showGuide(int type) {
		if (this.guideLayout == null) {
			return;
		}
		this.guideLayout.removeAllViews();
		if ((type < 0) || (type >= 6)) {
			return;
		}
		ImageView view = new ImageView(getActivity());
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (type == 0) {
			// Rule 13 is RelativeLayout.CENTER_IN_PARENT; rule 14 is CENTER_HORIZONTAL.
			layout.addRule(13);
			view.setLayoutParams(layout);
			view.setImageResource(R.drawable.iv_guide_0);
			this.guideLayout.addView(view);
		}else if (type == 1) {
			layout.addRule(13);
			view.setLayoutParams(layout);
			view.setImageResource(R.drawable.iv_guide_1);
			this.guideLayout.addView(view);
		}else if (type == 2) {
			layout.addRule(14);
			layout.setMargins(0, AppUtils.dpToPx(getActivity(), 45.0F), 0, 0);
			view.setLayoutParams(layout);
			view.setImageResource(R.drawable.iv_guide_2);
			this.guideLayout.addView(view);
		}else if (type == 3) {
			layout.addRule(13);
			view.setLayoutParams(layout);
			view.setImageResource(R.drawable.iv_guide_3);
			this.guideLayout.addView(view);
		}else if (type == 4) {
			layout.addRule(14);
			// The top margin follows the number of week rows in today's month: 4 rows gives 110
			// dp, 6 gives 150 dp, anything else 130 dp.
			if (this.monthController.getWeekCount(this.todayYear, this.todayMonth) == 4) {
				layout.setMargins(0, AppUtils.dpToPx(getActivity(), 110.0F), 0, 0);
			}else if (this.monthController.getWeekCount(this.todayYear, this.todayMonth) == 6){
				layout.setMargins(0, AppUtils.dpToPx(getActivity(), 150.0F), 0, 0);
			}else{
				layout.setMargins(0, AppUtils.dpToPx(getActivity(), 130.0F), 0, 0);
			}
			view.setLayoutParams(layout);
			view.setImageResource(R.drawable.iv_guide_4);
			this.guideLayout.addView(view);
		}else if (type == 5) {
			layout.setMargins(AppUtils.dpToPx(getActivity(), 106.0F), AppUtils.dpToPx(getActivity(), 34.0F), 0, 0);
			view.setLayoutParams(layout);
			view.setImageResource(R.drawable.iv_guide_5);
			this.guideLayout.addView(view);
		}
	}

	@Override
	public boolean interceptBackPressed() {
		return false;
	}

	@Override
	public void reloadData() {
		refreshCalendar(0);
		this.pendingDayRefresh = true;
	}

	@Override
	public void onDataChangeEvent(DateSpec dateSpec) {
		// A data change event with flags 1 causes no reload, the same as in shouldReloadOnDataChange.
		if (dateSpec.flags != 1) {
			reloadData();
		}
	}

	@Override
	public boolean shouldReloadOnDataChange(DateSpec dateSpec) {
		if (dateSpec.flags == 1) {
			return false;
		}
		if (dateSpec.type == 0) {
			return ((dateSpec.day != 5001) && (dateSpec.day != 5017));
		}
		return true;
	}

	public void refreshPendingDay() {
		if (this.pendingDayRefresh) {
			this.pendingDayRefresh = false;
			if (this.dayListView != null) {
				this.dayListView.scrollToDate();
			}
		}
	}

	public boolean handleSearchBack() {
		if ((this.searchBarView != null) && (this.searchBarView.getIsNeedQuitSearch())) {
			this.searchBarView.quitSearch();
			return true;
		}
		return false;
	}

	public int getCurrentScreen() {
		if (this.pagerView != null) {
			return this.pagerView.getCurScreen();
		}
		return -1;
	}

	private int getTargetScreen() {
		if (this.pagerView.getCurScreen() == 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinearLayout02:
			// Only one picker is open at a time. datePicked is cleared for each new dialog.
			if ((this.datePickerDialog == null) || (!this.datePickerDialog.isShowing())) {
				this.datePicked = false;
				this.datePickerDialog = new WheelDatePickerDialog(this.mActivity, true, this.mCurrentYear, this.mCurrentMonth, this.mCurrentDay);
				this.datePickerDialog.setTitle(getString(R.string.select_date_title));
				this.datePickerDialog.setPositiveButton("\t" + getResources().getString(R.string.btn_ok) + "\t", new ConfirmDateClickListener(this));
				this.datePickerDialog.setNegativeButton(getResources().getString(R.string.back2today), new DatePickerTodayListener(this));
				this.datePickerDialog.setOnCancelListener(new DatePickerCancelListener(this));
				this.datePickerDialog.show();
			}
			return;
		case R.id.btn_add:
			if (this.mainCallback != null) {
				this.mainCallback.onAddClicked();
			}
			StatisticsUtils.trackEvent("click", -1102, 22, 0, "0", "");
			return;
		case R.id.rl_user_avatar:
			StatisticsUtils.trackEvent("click", -999, 15, 0, "", "");
			Intent intent =
				new Intent(this.mActivity, UserCenterActivity.class);
			this.mActivity.startActivity(intent);
			return;
		case R.id.main_backToday_Button01:
			// While the day list reports isLoaded, the back-to-today click is ignored.
			if (this.dayListView.isLoaded) {
				return;
			}
			this.mCurrentYear = this.todayYear;
			this.mCurrentMonth = this.todayMonth;
			this.mCurrentDay = this.todayDay;
			this.backTodayButton.setVisibility(View.INVISIBLE);
			this.todayPointView.setVisibility(View.INVISIBLE);
			this.todayPointView.clearAnimation();
			if (this.dayListView != null) {
				this.dayListView.resetMonthState();
			}
			// The screen is read before scrollPager changes it. scrollPager(true) moves to screen
			// 0 unless the pager is already animating. From screen 1 the hide is posted at 320 ms,
			// just after the 300 ms day-list refresh that scrollPager schedules.
			int i = this.pagerView.getCurScreen();
			scrollPager(true);
			if (i == 1) {
				this.handler.postDelayed(new PostHideRunnable(this), 320L);
			}else{
				refreshCalendar(4);
				if (this.pagerView != null) {
					this.pagerView.changeMonthRows(this.mCurrentYear, this.mCurrentMonth);
				}
			}
			UmengStats.homeStart(this.mActivity, "calendar", "todayClick");
			return;
		default:
			return;
		}
	}

	private void showInviteDialog() {
		// Nothing happens without an invite value. A cached profile shows the dialog at once;
		// otherwise the account is fetched. A parse error is logged and no dialog is shown.
		String inviteValue = InviteManager.getInstance().getInviteValue();
		if (!TextUtils.isEmpty(inviteValue)) {
			String inviteInfo = ECalendarPrefs.getInstance(ApplicationManager.appContext).getRequestInviteInfoData();
			if (!TextUtils.isEmpty(inviteInfo)) {
				try {
					UserProfile profile;
					JSONObject json = new JSONObject(inviteInfo);
					profile = new UserProfile();
					profile.parseJson(json);
					if (getActivity() != null) {
						new InviteGuideDialog(getActivity(), profile).show();
						ApplicationManager.topActivity = getActivity();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				cn.ralvitor.ecalendar.tools.invite.InviteManager.getInstance().fetchInviteAccount(new RemindResultListener(this), inviteValue);
			}
		}
	}

	/**
	 * Types 0 and 1 reload the views. Type 0 also refreshes the month data and consumes
	 * forceRefresh. Type 1 reloads month and week no matter which screen is targeted. Types 2 to 4
	 * push the selected date into the views: 4 reloads the day list and 3 also refreshes the month
	 * data. Any other type does nothing, as does a call made before initView.
	 */
	public void refreshCalendar(int type) {
		int screen;
		int screen1;
		if (this.pagerView == null) {
			return;
		}
		// screen is the pager's current screen; screen1 is the one getTargetScreen picks from it
		// (1 becomes 2, anything else becomes 1).
		screen = this.pagerView.getCurScreen();
		screen1 = getTargetScreen();
		if (type == 0 || type == 1) {
			if (screen1 == 1 || type == 1) {
				if (this.monthController != null) {
					this.monthController.reloadSelected();
					this.refreshMonthFlag = false;
				}
			}
			if (screen1 == 2) {
				if (this.dayListView != null) {
					this.dayListView.reloadCurrent(false);
				}
			}
			if (type == 1 || screen1 == 2) {
				if (this.weekViewController != null) {
					this.weekViewController.refresh();
				}
			}
			if (type == 0) {
				this.appManager.refreshMonths(this.mCurrentYear, this.mCurrentMonth, this.mCurrentDay, forceRefresh, true);
				forceRefresh = false;
			}
			// The avatar is redrawn when nothing is cached yet, when the account or logo changed
			// since the last page show, or when a refresh was requested.
			if (TextUtils.isEmpty(this.lastAccount) || TextUtils.isEmpty(this.lastUserLogo) ||
				(!TextUtils.equals(SyncSettings.getInstance(this.mActivity).getSynAccount(),
								   this.lastAccount)) ||
				(!TextUtils.equals(AccountPrefs.getInstance(this.mActivity).getUserLogo(),
								   this.lastUserLogo)) || this.avatarNeedsRefresh){
					refreshAvatar();
			}
			refreshUnreadBadge();
		}else if (type == 2 || type == 3 || type == 4) {
			if (screen == 1) {
				if (this.weekViewController != null) {
					this.weekViewController.selectDate(this.mCurrentYear, this.mCurrentMonth, this.mCurrentDay, this.refreshDayFlag, false);
				}
				if (this.dayListView != null){
					if (type == 4) {
						this.dayListView.reload();
					}else{
						this.dayListView.setDate(this.mCurrentYear, this.mCurrentMonth, this.mCurrentDay, true);
					}
				}
				this.refreshDayFlag = false;
			}else{
				if (type == 4) {
					if (this.dayListView != null) {
						this.dayListView.reload();
					}
				}
				if (screen1 == 1) {
					if (this.monthController != null) {
						this.monthController.setDate(this.mCurrentYear, this.mCurrentMonth, this.mCurrentDay, this.refreshMonthFlag);
						this.refreshMonthFlag = false;
					}
				}
			}
			if (type == 3) {
				this.appManager.refreshMonths(this.mCurrentYear, this.mCurrentMonth, this.mCurrentDay, forceRefresh, true);
				forceRefresh = false;
			}
		}
	}

	/**
	 * forceRefresh is static and is consumed by the next month refresh. Before onCreate, the
	 * reload is deferred through needRefresh, which onPageShow handles.
	 */
	public void onEvent(ThemeInfo themeInfo){
		forceRefresh = true;
		if (this.isCreated) {
			this.handler.sendEmptyMessage(12);
		}else{
			this.needRefresh = true;
		}
	}

	public void onEvent(ShareRequestEvent shareRequestEvent){
		if (this.mainCallback != null) {
			this.mainCallback.onShareEvent();
		}
	}

	/**
	 * Count 2 triggers a full reload and count 0 only refreshes the day list. Other counts are
	 * ignored.
	 */
	public void onEvent(CountHolder countHolder){
		if (countHolder.count == 2) {
			reloadData();
		}else if (countHolder.count == 0) {
			this.pendingDayRefresh = true;
			if (this.dayListView != null) {
				this.dayListView.refreshData(true);
			}
		}
	}

	public void releaseViews() {
		if (this.monthController != null) {
			this.monthController.refreshItems();
		}
		if (this.weekViewController != null) {
			this.weekViewController.release();
		}
		if (this.dayListView != null) {
			this.dayListView.invalidateAdapter();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fragment hidden with hide() still gets onResume and onPause. Show and hide work runs
		// here only while visible, and onHiddenChanged covers the hidden-to-visible transitions,
		// so each transition runs once.
		if (!this.isHidden) {
			onPageShow();
		}
	}

	private void checkShareTask() {
		if (this.signManager.canDoTask("ZHWNL_SHARE")) {
			this.signManager.requestTaskStatus("ZHWNL_SHARE", new SignResponseListener(this), "");
		}
	}

	@Override
	public void onPause() {
		if (!this.isHidden) {
			onPageHide();
		}
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.isHidden = hidden;
		if (this.isHidden) {
			onPageHide();
		}
		else {
			onPageShow();
		}
	}

	private void onPageHide() {
		this.handler.sendEmptyMessage(20002);
		PeacockManager.getInstance(getActivity(), AppConstants.exitPageDir).onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("main.calendarView.calendar");
	}

	private void onPageShow() {
		// Only one guide is shown per call. The first-visit guide wins. Next comes the launch
		// guide, after more than 5 consecutive launches while the remaining total is positive; it
		// uses up one of that total. The month-change guide shows only on screen 0 and only on the
		// first show after onCreate, because every guide clears splashFlag.
		if (GuidePrefs.getInstance(getActivity()).isFirst2CalendarGuide()) {
			this.splashFlag = false;
			showGuide(0);
			GuidePrefs.getInstance(getActivity()).setFirst2CalendarGuide(false);
			GuidePrefs.getInstance(this.mActivity).setContinueLaunchTime(0);
		}else if ((GuidePrefs.getInstance(getActivity()).getContinueLaunchTime() > 5) &&
				(GuidePrefs.getInstance(getActivity()).getContinueLaunchTotal() > 0)) {
			this.splashFlag = false;
			showGuide(1);
			GuidePrefs.getInstance(getActivity()).setContinueLaunchTime(0);
			GuidePrefs.getInstance(getActivity()).setContinueLaunchTotal(GuidePrefs.getInstance(getActivity()).getContinueLaunchTotal() - 1);
		}else if ((getCurrentScreen() == 0) && (GuidePrefs.getInstance(getActivity()).isChangeMonthGuide()) && (this.splashFlag)) {
			this.splashFlag = false;
			showGuide(4);
			GuidePrefs.getInstance(getActivity()).setChangeMonthGuide(false);
		}

		// A change of display mode changes the first day of the week. The rows and week starts are
		// rebuilt before reloading month and week, and the new mode is stored only afterwards.
		int mode = this.appSettings.getDisplayMode();
		if (mode != this.displayMode) {
			if (this.monthController != null) {
				this.monthController.updateWeekStart();
			}
			if (this.weekViewController != null) {
				this.weekViewController.updateWeekFirstDay();
			}
			if (this.pagerView != null) {
				this.pagerView.setMonthRows(this.mCurrentYear, this.mCurrentMonth);
			}
			refreshCalendar(1);
			this.displayMode = mode;
		}
		if (this.needRefresh) {
			this.needRefresh = false;
			refreshCalendar(0);
		}
		if (reLoadPage) {
			reLoadPage = false;
			this.weatherLoader.fetchWeather(1);
		}
		int state = this.appSettings.getWeatherState();
		if (this.weatherState != state) {
			this.weatherState = state;
			if (this.pagerView != null) {
				this.pagerView.refreshViewMode();
			}
			if (this.monthController != null) {
				this.monthController.resetItems();
			}
		}
		if (needRefreshDay) {
			needRefreshDay = false;
			if (this.monthController != null) {
				this.monthController.recycleItems();
			}
		}

		this.handler.sendEmptyMessage(20001);
		// The day list is reset only when the sync account becomes a different non-empty value. A
		// change to empty leaves it alone.
		if ((!TextUtils.isEmpty(SyncSettings.getInstance(getActivity().getApplicationContext())
			.getSynAccount())) && (!this.syncAccount
        .equals(SyncSettings.getInstance(getActivity().getApplicationContext())
        .getSynAccount()))) {
			this.syncAccount = SyncSettings.getInstance(getActivity().getApplicationContext())
				.getSynAccount();
			if (this.dayListView != null) {
				this.dayListView.setDate(this.mCurrentYear, this.mCurrentMonth, this.mCurrentDay, this.refreshDayFlag);
			}
		}
		if (ShareBase.hasShared) {
			ShareBase.hasShared = false;
			checkShareTask();
		}
		if ((TextUtils.isEmpty(this.lastAccount)) || (TextUtils.isEmpty(this.lastUserLogo)) ||
			(!TextUtils.equals(SyncSettings.getInstance(this.mActivity).getSynAccount(), this.lastAccount)) ||
			(!TextUtils.equals(AccountPrefs.getInstance(this.mActivity).getUserLogo(),
							   this.lastUserLogo)) || this.avatarNeedsRefresh) {
			refreshAvatar();
		}
		// These are cached after the check so the next show compares against the current account
		// and logo.
		this.lastAccount = SyncSettings.getInstance(this.mActivity).getSynAccount();
		this.lastUserLogo = AccountPrefs.getInstance(this.mActivity).getUserLogo();
		refreshUnreadBadge();
		com.umeng.analytics.MobclickAgent.onPageStart("main.calendarView.calendar");
		// 300000 ms is 5 minutes, so the day list reloads at most once per 5 minutes of page
		// shows.
		if (System.currentTimeMillis() - this.lastRefreshTime > 300000.0f) {
			this.lastRefreshTime = System.currentTimeMillis();
			this.dayListView.refreshData(false);
		}
		adjustAdSize();
	}

	@Override
	public void onDestroy() {
		if (AppConstants.debugEnabled) {
			AppConstants.debugEnabled = false;
		}
		if (this.monthController != null) {
			this.monthController.refreshItems();
		}
		this.appManager.removeMonthListener(this.monthListener);
		this.dayListView.unregister();
		if (this.searchBarView != null) {
			this.searchBarView.unregister();
		}
		super.onDestroy();
	}

	// orientation 1 offers (once) or opens the landscape week view
	final void onOrientationChanged(int orientation) {
		// The first reported orientation only records a baseline. Later calls act only on a real
		// change while the activity is alive.
		if (this.orientation == -1) {
			this.orientation = orientation;
		} else if ((this.mActivity != null) && (!this.mActivity.isFinishing()) && (this.orientation != orientation)) {
			this.orientation = orientation;
			switch (this.orientation) {
			case 1:
				// landscapeMode is static and loaded from settings in initView. It is set to 0
				// before the dialog is shown, so the notice appears only while it is still
				// negative.
				if (landscapeMode < 0) {
					landscapeMode = 0;
					ConfirmDialog dialog = new ConfirmDialog(this.mActivity);
					dialog.setMessage(R.string.landscape_week_notice);
					dialog.setPositiveButton(R.string.landscape_week_open,
							new LandscapeOnClickListener(this));
					dialog.setNegativeButton(R.string.landscape_week_close,
							new LandscapeOffClickListener(this));
					dialog.show();
					break;
				}
				if (landscapeMode == 1) {
					openWeekActivity();
				}
				break;
			default:
				break;
			}
		}
	}

	final void openWeekActivity() {
		Intent targetIntent = new Intent(this.mActivity, WeekActivity.class);
		targetIntent.putExtra("nowView_year", this.mCurrentYear);
		targetIntent.putExtra("nowView_month", this.mCurrentMonth);
		targetIntent.putExtra("nowView_date", this.mCurrentDay);
		// The result is delivered to the activity's onActivityResult with request code 10001,
		// because the activity starts it.
		this.mActivity.startActivityForResult(targetIntent, 10001);
	}

	@Override
	public void setMainCallback(MainActivity.MainActivityCallback callback) {
		this.mainCallback = callback;
	}

	public void scrollPager(boolean isResetClick) {
		// Calls made while the pager is animating are ignored. Screen 0 goes to screen 1 unless
		// this is a reset click. Every other case goes back to screen 0 and refreshes the day list
		// after 300 ms.
		if ((this.pagerView == null) || (this.pagerView.isAnimating())) {
			return;
		}
		if ((this.pagerView.getCurScreen() == 0) && (!isResetClick)) {
			this.pagerView.scrollToScreen(1);
			return;
		}
		this.pagerView.scrollToScreen(0);
		if (this.dayListView != null) {
			this.dayListView.refreshDelayed(300);
		}
	}

	public void setSelectedDate(int year, int month, int day) {
		this.mCurrentYear = year;
		this.mCurrentMonth = month;
		this.mCurrentDay = day;
		// Choosing today hides the back-to-today button and stops the today pulse. Any other date
		// shows both, and the back-to-today guide appears only the first time.
		if ((this.mCurrentDay == this.todayDay) &&
			(this.mCurrentMonth == this.todayMonth) &&
			(this.mCurrentYear == this.todayYear)) {
			this.todayPointView.setVisibility(View.INVISIBLE);
			this.todayPointView.clearAnimation();
			this.backTodayButton.setVisibility(View.INVISIBLE);
		}else{
			this.backTodayButton.setVisibility(View.VISIBLE);
			if (GuidePrefs.getInstance(getActivity()).isBack2TodayGuide()) {
				showGuide(5);
				GuidePrefs.getInstance(getActivity()).setBack2TodayGuide(false);
			}
			startTodayAnimation();
		}
		if (this.pagerView != null) {
			this.pagerView.changeMonthRows(this.mCurrentYear, this.mCurrentMonth);
		}
		if (this.weekViewController != null) {
			this.weekViewController.selectDate(this.mCurrentYear, this.mCurrentMonth, this.mCurrentDay, this.refreshDayFlag);
		}
		if (this.dayListView != null) {
			this.dayListView.setDate(this.mCurrentYear, this.mCurrentMonth, this.mCurrentDay, this.refreshDayFlag);
		}
		this.refreshDayFlag = false;
		// On screen 0, message 13 moves the pager to screen 1 after 250 ms.
		if ((this.pagerView != null) && (this.pagerView.getCurScreen() == 0)) {
			this.handler.sendEmptyMessageDelayed(13, 250L);
		}
	}

	/**
	 * displayMode 0 starts weeks on Sunday; any other value starts them on Monday. With a minimum
	 * of 1 day in the first week, the week that holds January 1 is week 1. With a Sunday start and
	 * January 1 on a Saturday, January 1 is week 1 and January 2 is week 2. Late-December days in
	 * that same week also report week 1. On any exception this returns 0.
	 */
	private int getWeekOfYear(int year, int month, int date){
		int weekOfYear = 0;
		try {
			Calendar calendar = Calendar.getInstance();
			if (this.appSettings.getDisplayMode() != 0) {
				calendar.setFirstDayOfWeek(Calendar.MONDAY);
			}else{
				calendar.setFirstDayOfWeek(Calendar.SUNDAY);
			}
			calendar.setMinimalDaysInFirstWeek(1);
			// The month is stored 1-based in this fragment, and Calendar expects it 0-based.
			calendar.set(year, month - 1, date);
			weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return weekOfYear;
	}

	final void updateDateText() {
		if (this.pagerView.getCurScreen() == 0) {
			this.dateTextView.setText(this.mCurrentYear + "." + AppUtils.format2Num(this.mCurrentMonth)
						   + "." + AppUtils.format2Num(this.mCurrentDay));
			this.lunarTextView.setText(this.dateTextPrefix + AppUtils.getLunarDate(this.mCurrentYear, this.mCurrentMonth,
														  this.mCurrentDay, 1) + this.yearText + this.dateTextMiddle + this.dateTextSuffix);
		}else{
			this.dateTextView.setText(this.mCurrentYear + "." + AppUtils.format2Num(this.mCurrentMonth)
						   + "." + AppUtils.format2Num(this.mCurrentDay));
			int curWeekIndex = getWeekOfYear(this.mCurrentYear, this.mCurrentMonth, this.mCurrentDay);
			this.lunarTextView.setText(this.dateTextPrefix + AppUtils.getLunarDate(this.mCurrentYear, this.mCurrentMonth,
														 this.mCurrentDay, 1) + this.yearText + this.dateTextMiddle + "["
						   + AppUtils.format2Num(curWeekIndex) + this.weekText + "]");
		}
	}

	public void setAddButtonVisible(int visible) {
		if (this.searchBarView != null) {
			this.searchBarView.setAddVisible(visible);
		}
	}

	public void refreshSignTask() {
		this.weatherLoader.fetchWeather(1);
	}

	public void stopPullRefresh(){
		if (this.pullRefreshView != null) {
			this.pullRefreshView.animateToState(0, false);
		}
	}

	public void startPullRefresh(){
		if (this.pullRefreshView != null) {
			this.pullRefreshView.animateToState(1, true);
		}
	}

	public boolean isPullScrolling(){
		if (this.pullRefreshView != null) {
			return this.pullRefreshView.getIsScrolling();
		}
		return false;
	}

	private void showSearchBarAd(AdDexBean adDexBean) {
		if (this.searchBarView != null) {
			this.searchBarView.setAdData(this.peacockManager, adDexBean);
		}
	}

	public void adjustAdSize(){
		if (this.searchBarView != null) {
			this.searchBarView.adjustAdSize();
		}
	}

	@TargetApi(11)
	public void setContentAlpha(int alpha){
		// alpha runs from 0 to 255 and maps to View alpha 0 to 1; for example, 128 gives about
		// 0.5. View.setAlpha needs API 11.
		if (AppConstants.displayMode >= 11) {
			if (this.pagerView != null) {
				this.pagerView.setAlpha(alpha / 255.0F);
			}
			if (this.headerLayout != null) {
				this.headerLayout.setAlpha(alpha / 255.0F);
			}
			if (this.searchBarView != null) {
				this.searchBarView.setAlpha(alpha / 255.0F);
			}
		}
	}

	final void startTodayAnimation() {
		// The animation is loaded once and reused on later calls.
		if (this.todayAnimation == null) {
			this.todayAnimation = AnimationUtils.loadAnimation(this.mActivity, R.anim.today_scale_anim);
			this.todayAnimation.setAnimationListener(new HideAnimationListener(this));
		}
		this.todayPointView.setVisibility(View.VISIBLE);
		this.todayPointView.startAnimation(this.todayAnimation);
	}

	public void refreshUnreadBadge(){
		this.unreadCount = CalendarDbManager.getInstance(this.mActivity).countUnsyncedEvents();
		// The red point shows while there are unsynced events or a new-message flag.
		if ((this.unreadCount <= 0) && !ECalendarPrefs.getInstance(this.mActivity).hasNewMsg()) {
			if (this.redPointView != null){
				this.redPointView.setVisibility(View.GONE);
			}
		}else if (this.redPointView != null){
			this.redPointView.setVisibility(View.VISIBLE);
		}
	}

	public void refreshMonthCells() {
		if (this.monthController != null) {
			this.monthController.loadAd();
		}
	}

	/**
	 * With no account the avatar is hidden. An account without a logo URL shows the stored
	 * resource, or the default icon when that is -1. Otherwise the URL is loaded with a
	 * placeholder.
	 */
	private void refreshAvatar(){
		this.avatarNeedsRefresh = false;
		if (TextUtils.isEmpty(SyncSettings.getInstance(this.mActivity).getSynAccount())) {
			this.avatarImageView.setVisibility(View.GONE);
		}else if(TextUtils.isEmpty(AccountPrefs.getInstance(this.mActivity).getUserLogo())){
			this.avatarImageView.setVisibility(View.VISIBLE);
			if (AccountPrefs.getInstance(this.mActivity).getUserLogoResId() != -1) {
				this.avatarImageView.setImageResource(AccountPrefs.getInstance(this.mActivity).getUserLogoResId());
			}else {
				this.avatarImageView.setImageResource(R.drawable.login_head_icon);
			}
		}else{
			this.avatarImageView.setVisibility(View.VISIBLE);
			this.avatarImageView.loadImage(AccountPrefs.getInstance(this.mActivity).getUserLogo(), R.drawable.home_touxiang, new NetImageLoadListener(this));
		}
	}

	private void loadCommonAd() {
		// Cached ad JSON goes straight to message 20004; otherwise a background thread fetches it.
		String adJson = this.peacockManager.getCommonADJSONData(this.mActivity, 14, "");
		if (TextUtils.isEmpty(adJson)) {
			CommonDataThread thread = new CommonDataThread(this);
			thread.start();
		} else {
			this.handler.obtainMessage(20004, adJson).sendToTarget();
		}
	}

	class CalendarHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the host activity is gone or finishing are dropped,
			// because every case below touches the activity or its views.
			if ((MainCalendarFragment.this.mActivity == null) || (MainCalendarFragment.this.mActivity.isFinishing())) {
				return;
			}
			switch (msg.what) {
			default:
				return;
			case -1:
				if (MainCalendarFragment.this.progressDialog != null && MainCalendarFragment.this.progressDialog.isShowing()) {
					MainCalendarFragment.this.progressDialog.cancel();
				}
				MainCalendarFragment.this.refreshCalendar(0);
				return;
			case -2:
				MainCalendarFragment.this.progressDialog = new ProgressDialog(MainCalendarFragment.this.mActivity);
				MainCalendarFragment.this.progressDialog.setCanceledOnTouchOutside(false);
				MainCalendarFragment.this.progressDialog.setMessage(MainCalendarFragment.this.getResources().getString(R.string.initLocalData));
				MainCalendarFragment.this.progressDialog.show();
				return;
			// Registers the accelerometer (sensor type 1) at rate 3 (SENSOR_DELAY_NORMAL). The
			// sensorRegistered flag keeps repeated show events from adding the listener twice. The
			// manager is looked up only when message 20002 has cleared it.
			case 20001:
				if (!MainCalendarFragment.this.sensorRegistered) {
					if (MainCalendarFragment.this.sensorManager == null) {
						MainCalendarFragment.this.sensorManager = ((SensorManager)MainCalendarFragment.this.mActivity.getSystemService(Context.SENSOR_SERVICE));
						MainCalendarFragment.this.accelerometerSensor = MainCalendarFragment.this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
					}
					MainCalendarFragment.this.sensorManager.registerListener(MainCalendarFragment.this.sensorListener, MainCalendarFragment.this.accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
					MainCalendarFragment.this.sensorRegistered = true;
					return;
				}
				break;
			// Releases the listener and drops the manager and sensor references, so the next 20001
			// looks them up again.
			case 20002:
				if ((MainCalendarFragment.this.sensorRegistered) && (MainCalendarFragment.this.sensorManager != null)) {
					MainCalendarFragment.this.sensorManager.unregisterListener(MainCalendarFragment.this.sensorListener);
				}
				MainCalendarFragment.this.sensorRegistered = false;
				MainCalendarFragment.this.sensorManager = null;
				MainCalendarFragment.this.accelerometerSensor = null;
				return;
			case 20003:
				AppUtils.showToast(MainCalendarFragment.this.mActivity, (String)msg.obj + MainCalendarFragment.this.getString(R.string.sign_task_complete) + msg.arg1 + MainCalendarFragment.this.getString(R.string.sign_coins));
				return;
			case 20004:
				AdList adList = AdList.fromJson((String)msg.obj, ECalendarPrefs.getInstance(MainCalendarFragment.this.mActivity));
				// Only the first ad is shown. A null or empty list shows nothing.
				if ((adList != null) && (adList.items.size() > 0)) {
					AdDexBean adDexBean = adList.items.get(0);
					MainCalendarFragment.this.showSearchBarAd(adDexBean);
				}
				return;
			case 13:
				MainCalendarFragment.this.pagerView.scrollToScreen(1);
				return;
			case 8:
				MainCalendarFragment.this.getActivity().sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification"));
				return;
			// The cache is cleared before the reload, so the reload reads fresh data.
			case 6:
				CalendarDataManager.clearCache();
				MainCalendarFragment.this.refreshCalendar(0);
				return;
			case 12:
				MainCalendarFragment.this.refreshCalendar(0);
				return;
			}
		}
	}
}
