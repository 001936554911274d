package cn.ralvitor.ecalendar;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.MonthGridView;
import cn.ralvitor.ecalendar.common.MyFlowViewHorizontal;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.WeekTitleView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.InviteManager;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Month pager with three MonthGridViews in a horizontal flow view: previous, current and next. It
 * holds the selected date and today's date.
 */
public class MonthPagerController implements View.OnClickListener {
	Activity activity = null;
	AppSettings settings;
	private ApplicationManager appManager = null;
	ActionCallback dayClickListener = null;
	private boolean viewReady = false;
	boolean loaded = false;
	private boolean visible = false;
	private View rootView;
	private MyFlowViewHorizontal.FlowListener flowListener = new MonthSlideListener(this);
	private MonthGridView.OnItemClickListener itemClickListener = new DayClickListener(this);
	private MonthGridView.OnItemLongClickListener itemLongClickListener = new DayLongClickListener(
			this);
	public int selectedYear;
	public int selectedMonth;
	public int selectedDay;
	public int todayYear;
	public int todayMonth;
	public int todayDay;
	Handler handler = new CalendarMessageHandler(this);
	boolean adShown = false;
	MonthGridView.MonthAdListener adHideListener = new CalendarViewCallback(this);
	private WeekTitleView weekTitleView;
	MyFlowViewHorizontal flowView;

	public MonthPagerController(Activity activity, boolean visible,
			ActionCallback actionCallback, int pYear, int pMonth, int pDay) {
		this.activity = activity;
		this.dayClickListener = actionCallback;
		this.settings = AppSettings.getInstance(this.activity);
		this.rootView = this.activity.getLayoutInflater().inflate(
				R.layout.main_monthview2, null);
		this.weekTitleView = ((WeekTitleView) this.rootView
				.findViewById(R.id.weektitleview));
		updateWeekStart();
		this.flowView = ((MyFlowViewHorizontal) this.rootView
				.findViewById(R.id.myflowview));
		this.flowView.setMyFlowViewHorizontalListener(this.flowListener);

		Calendar todayTime = Calendar.getInstance();
		this.todayYear = todayTime.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, and months here run 1 to 12.
		this.todayMonth = (1 + todayTime.get(Calendar.MONTH));
		this.todayDay = todayTime.get(Calendar.DAY_OF_MONTH);

		this.visible = visible;
		setupViews(pYear, pMonth, pDay);
		loadAd();
	}

	public View getView() {
		return this.rootView;
	}

	private void setupViews(int pYear, int pMonth, int pDay) {
		MonthGridView gridView1 = new MonthGridView(this.activity
				.getApplicationContext(), 1);
		gridView1.setOnItemClickListener(this.itemClickListener);
		gridView1.setOnItemLongClickListener(this.itemLongClickListener);
		gridView1.setMyMonthAdViewGoneListener(this.adHideListener);
		MonthGridView gridView2 = new MonthGridView(this.activity
				.getApplicationContext(), 2);
		gridView2.setOnItemClickListener(this.itemClickListener);
		gridView2.setOnItemLongClickListener(this.itemLongClickListener);
		gridView2.setMyMonthAdViewGoneListener(this.adHideListener);
		MonthGridView gridView3 = new MonthGridView(this.activity
				.getApplicationContext(), 3);
		gridView3.setOnItemClickListener(this.itemClickListener);
		gridView3.setOnItemLongClickListener(this.itemLongClickListener);
		gridView3.setMyMonthAdViewGoneListener(this.adHideListener);
		this.flowView.setViews(gridView1, gridView2, gridView3);
		this.viewReady = true;
		// Any zero part falls back to today's date.
		if ((pYear == 0) || (pMonth == 0) || (pDay == 0)) {
			setDate(this.todayYear, this.todayMonth, this.todayDay, true);
		} else
			setDate(pYear, pMonth, pDay, true);
	}

	public void reloadSelected() {
		loadMonth(this.selectedYear, this.selectedMonth, this.selectedDay);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		// Pending copies of message 2 are removed first, so at most one is queued. It is sent
		// after 100 ms only while visible and not yet loaded.
		if (this.handler.hasMessages(2))
			this.handler.removeMessages(2);
		if ((this.visible) && (!this.loaded))
			this.handler.sendEmptyMessageDelayed(2, 100L);
	}

	public void updateDates(int year, int month) {
		if (this.flowView.isReady()) {
			((MonthGridView) this.flowView.getNowSelectView()).refreshIfEventDay(
					year, month);
			((MonthGridView) this.flowView.getPreView()).refreshIfEventDay(year,
					month);
			((MonthGridView) this.flowView.getNextView()).refreshIfEventDay(year,
					month);
		}
	}

	public void updateWeekStart() {
		if (this.settings.getDisplayMode() == 0) {
			this.weekTitleView.setWeekFirstDay(0);
			return;
		}
		this.weekTitleView.setWeekFirstDay(1);
	}

	public void setDate(int pYear, int pMonth, int pDay, boolean pNeedRefresh) {
		if (!this.viewReady)
			return;
		// A forced refresh or a different month reloads. The same month and day does nothing. The
		// same month with another day only moves the selection within the loaded grid.
		if ((pNeedRefresh) || (pYear != this.selectedYear)
				|| (pMonth != this.selectedMonth)) {
			loadMonth(pYear, pMonth, pDay);
		} else if (this.selectedDay == pDay)
			AppUtils.logDebug("当前显示的月无需更新" + pYear + "," + pMonth + "," + pDay);
		else {
			this.selectedDay = pDay;
			MonthGridView monthGridView = (MonthGridView) this.flowView
					.getNowSelectView();
			ArrayList<DayInfo> data = monthGridView.getData();
			if (this.dayClickListener != null) {
				// Day 0 means no selected day, so the first of the month is reported.
				int day = this.selectedDay == 0 ? 1 : this.selectedDay;
				DayInfo dayInfo = null;
				Iterator<DayInfo> iterator = data.iterator();
				while (iterator.hasNext()) {
					DayInfo candidate = iterator.next();
					// The grid also holds days of neighbouring months, so the month must match
					// too.
					if ((candidate.day == day) && (candidate.month == this.selectedMonth)) {
						dayInfo = candidate;
						break;
					}
				}
				if (dayInfo != null) {
					this.dayClickListener.onDateChanged(1, 0, dayInfo.year,
							dayInfo.month, dayInfo.day, dayInfo.note,
							dayInfo.subTitle, dayInfo.location);
				}
			}
			monthGridView.setDate(this.selectedDay);
		}
	}

	private void loadMonth(int year, int month, int day) {
		this.selectedYear = year;
		this.selectedMonth = month;
		this.selectedDay = day;
		int selectDay = day;
		// Day 0 selects today in today's month and the first otherwise. selectedDay itself stays
		// 0.
		if (day == 0) {
			if ((year == this.todayYear) && (month == this.todayMonth))
				selectDay = this.todayDay;
			else
				selectDay = 1;
		}
		// A queued message 2 is dropped so an earlier one cannot run after this load. It is sent
		// again at once when visible; otherwise setVisible sends it later.
		this.handler.removeMessages(2);
		if (this.appManager == null)
			this.appManager = ApplicationManager.getInstance();
		this.appManager.loadMonth(year, month,
				new CurrentMonthLoadCallback(this, selectDay), this.handler, true);
		if (this.visible) {
			this.loaded = true;
			this.handler.sendEmptyMessage(2);
		} else {
			this.loaded = false;
		}
	}

	final void loadPreviousMonth(int pYear, int pMonth) {
		int year;
		int month;
		// January goes to December of the year before. At minYear it wraps to maxYear instead.
		if (pMonth == 1) {
			month = 12;
			if (pYear == AppUtils.minYear)
				year = AppUtils.maxYear;
			else
				year = pYear - 1;
		} else {
			year = pYear;
			month = pMonth - 1;
		}
		if (this.appManager == null)
			this.appManager = ApplicationManager.getInstance();
		this.appManager.loadMonth(year, month, new PrevMonthLoadCallback(this),
				this.handler, true);
	}

	final void loadNextMonth(int pYear, int pMonth) {
		int nextYear;
		int nextMonth;
		// December goes to January of the next year. At maxYear it wraps to minYear instead.
		if (pMonth == 12) {
			nextMonth = 1;
			if (pYear == AppUtils.maxYear)
				nextYear = AppUtils.minYear;
			else
				nextYear = pYear + 1;
		} else {
			nextYear = pYear;
			nextMonth = pMonth + 1;
		}
		if (this.appManager == null)
			this.appManager = ApplicationManager.getInstance();
		this.appManager.loadMonth(nextYear, nextMonth,
				new NextMonthLoadCallback(this), this.handler, true);
	}

	public void refreshItems() {
		if (this.flowView.isReady()) {
			((MonthGridView) this.flowView.getNowSelectView()).clearBitmapCache();
			((MonthGridView) this.flowView.getNextView()).clearBitmapCache();
			((MonthGridView) this.flowView.getPreView()).clearBitmapCache();
		}
	}

	public void resetItems() {
		((MonthGridView) this.flowView.getNowSelectView()).refresh();
		((MonthGridView) this.flowView.getPreView()).refresh();
		((MonthGridView) this.flowView.getNextView()).refresh();
	}

	public void invalidateItems() {
		this.flowView.getNowSelectView().invalidate();
		this.flowView.getPreView().invalidate();
		this.flowView.getNextView().invalidate();
	}

	public void recycleItems() {
		((MonthGridView) this.flowView.getNowSelectView()).onSettingsChanged();
		((MonthGridView) this.flowView.getPreView()).onSettingsChanged();
		((MonthGridView) this.flowView.getNextView()).onSettingsChanged();
	}

	@Override
	public void onClick(View view) {

	}

	public void loadAd() {
		// Ads load only outside normal invite mode, and only when the current grid has no ad bean
		// yet.
		if (!InviteManager.getInstance().isNormalMode()) {
			MonthGridView monthGridView = (MonthGridView) this.flowView
					.getNowSelectView();
			if ((monthGridView == null)
					|| (monthGridView.getAdDex24Bean() == null)) {
				PeacockManager peacockManager = PeacockManager
						.getInstance(this.activity, AppConstants.exitPageDir);
				new AdLoadThread(this, peacockManager).start();
			}
		}
	}

	// Returns false while the ad has reached its view limit within the limit time
	boolean shouldShowAd(AdDexBean adDexBean) {
		if ((adDexBean.limitHour == 0L) || (adDexBean.limitView == 0))
			return true;
		ECalendarPrefs prefs = ECalendarPrefs.getInstance(this.activity);
		int lastAdId = prefs.getLastShowTodayAdSuccessID();
		// The stored time list belongs to lastAdId. For any other ad the list is cleared and the
		// ad is allowed.
		if ((lastAdId != -1) && (adDexBean.id == lastAdId)) {
			String timeList = prefs.getShowTodayAdSuccessTimeList();
			if (!TextUtils.isEmpty(timeList)) {
				String[] times = TextUtils.split(timeList, ",");
				// The last entry is the newest show. Once it has expired, the stored ID and the
				// list are reset.
				long lastTime = Long.parseLong(times[(-1 + times.length)]);
				if (AppUtils.isExpired(lastTime)) {
					prefs.setLastShowTodayAdSuccessID(-1);
					prefs.setShowTodayAdSuccessTimeList("");
				} else {
					// Fewer recorded shows than limitView always allows the ad.
					if (adDexBean.limitView > times.length)
						return true;
					// The entry limitView from the end is the oldest show inside the limit. With
					// limitView 3 and five times t1..t5 it is t3, and the ad is allowed only if
					// more than limitHour has passed since t3.
					long oldestTime = Long.parseLong(times[(times.length - adDexBean.limitView)]);
					return System.currentTimeMillis() - oldestTime > adDexBean.limitHour;
				}
			}
		} else {
			prefs.setShowTodayAdSuccessTimeList("");
		}
		return true;
	}

	public void reportAdShown() {
		// Reports only while today's month is shown and adShown is set.
		if ((this.selectedYear != this.todayYear)
				|| (this.selectedMonth != this.todayMonth) || (!this.adShown))
			return;
		MonthGridView monthGridView = (MonthGridView) this.flowView
				.getNowSelectView();
		AdDexBean adDexBean = monthGridView.getAdDex24Bean();
		if ((adDexBean != null) && (monthGridView.getIsShowingAd()))
			StatisticsUtils.reportView("view", adDexBean.id, 99,
					adDexBean.isAnchor, "", "");
	}

	/**
	 * Week rows the month needs. Display mode 0 counts leading cells from Sunday, other modes from
	 * Monday. Example: a 31-day month whose first day is Saturday, in mode 0, gives 6 + 31 = 37
	 * cells, and 37 / 7 = 5 with remainder 2, so 6 rows.
	 */
	public int getWeekCount(int pYear, int pMonth) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence pMonth - 1.
		calendar.set(pYear, pMonth - 1, 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		if (AppSettings.getInstance(activity).getDisplayMode() == 0) {
			dayOfWeek--;
		} else {
			if (dayOfWeek == Calendar.SUNDAY) {
				dayOfWeek = 6;
			} else {
				dayOfWeek -= 2;
			}
		}
		int sum = dayOfWeek + days;
		return sum / 7 + (sum % 7 == 0 ? 0 : 1);
	}
}
