package cn.ralvitor.ecalendar.tools.mc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.CustomCircleView;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.FestivalManager;
import cn.ralvitor.ecalendar.common.MyFlowViewHorizontal;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a month grid in which each day is marked by its place in the cycle. The cycle is measured
 * from the reference date year/month/day. flowView holds three MCMonthView pages: previous,
 * current and next.
 */
public class MCResult extends EFragmentActivity {

	private int cycleLength;
	Handler handler = new ResultHandler(this);
	TextView dateText;
	Button backButton;
	Button changeDataButton;
	TextView nextText;
	Activity activity;
	private String[] cycleOptions;
	private String[] periodOptions;
	private int periodLength;
	private AppSettings settings;
	MyFlowViewHorizontal flowView;
	ImageView todayImage;
	int todayYear = -1;
	int todayMonth = -1;
	int todayDay = -1;
	
	int selectedYear = -1;
	int selectedMonth = -1;
	private int year;
	private int month;
	private int day;
	private FestivalManager dataSource;
	
	private MyFlowViewHorizontal.FlowListener flowListener = new FlowScrollListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mc_result);
		activity = this;
		dataSource = new FestivalManager();
		settings = AppSettings.getInstance(activity.getApplicationContext());
		cycleOptions = getResources().getStringArray(R.array.mc_a);
		periodOptions = getResources().getStringArray(R.array.mc_b);
		initViews();
	}

	private void initViews() {
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root_layout);
		setTheme(root);
		
		backButton = (Button) findViewById(R.id.button_back);
		backButton.setOnClickListener(createClickListener());
		
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		ViewGroup.LayoutParams layout = bottomLayout.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The bottom bar is a tenth of the screen width, capped at 80dp. For example, 1080px gives
		// 108px, or the 80dp size if that is smaller.
		layout.height = dm.widthPixels / 10 > AppUtils.dip2px(activity, 80.0F) ? AppUtils.dip2px(activity, 80.0F) : dm.widthPixels / 10;
		bottomLayout.setLayoutParams(layout);
		
		todayImage = (ImageView) findViewById(R.id.iv_today);
		todayImage.setOnClickListener(createClickListener());
		dateText = (TextView) findViewById(R.id.text_date);
		nextText = (TextView) findViewById(R.id.text_mc_next);
		
		changeDataButton = (Button) findViewById(R.id.btn_change_data);
		changeDataButton.setOnClickListener(createClickListener());
		
		CustomCircleView circle = (CustomCircleView) findViewById(R.id.circle_period);
		circle.setRoundColor(AppConstants.themeColorPrimary);
		
		flowView = (MyFlowViewHorizontal) findViewById(R.id.myFlowView);
		flowView.setMyFlowViewHorizontalListener(flowListener);
		flowView.setIsUseAnimationWhenScroll(false);
		// This order is required. buildDays reads todayYear/todayMonth, cycleLength, periodLength
		// and year/month/day, so all of them must be set before the month views are filled.
		initToday();
		loadCycleSettings();
		initMonthViews();
	}

	private void initMonthViews() {
		MCMonthView previousView = new MCMonthView(activity);
		MCMonthView currentView = new MCMonthView(activity);
		MCMonthView nextView = new MCMonthView(activity);
		flowView.setViews(previousView, currentView, nextView);
		updateSelectedMonth(todayYear, todayMonth);
		// Message 1000 refreshes the header and the today button. Message 1001 refreshes the
		// countdown.
		handler.sendEmptyMessage(1000);
		handler.sendEmptyMessage(1001);
	}

	void updateSelectedMonth(int year, int month) {
		selectedYear = year;
		selectedMonth = month;
		MCMonthView nowView = (MCMonthView) flowView.getNowSelectView(); // 当前页
		ArrayList<DayInfo> days = buildDays(year, month);
		nowView.setData(days != null && days.size() > 0? days : buildDays(year, month), 0);
		// The neighbouring pages are filled 300 ms later, through message 2000.
		handler.sendEmptyMessageDelayed(2000, 300);
	}

	/**
	 * 更新下一月
	 */
	final void updateNextMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// month is 1-based here, while Calendar months are 0-based. Starting at day 1 keeps the
		// month step from overflowing, so the 31st plus one month cannot skip a month.
		calendar.set(year, month - 1, 1);
		calendar.add(Calendar.MONTH, 1);
		MCMonthView nextView = (MCMonthView) flowView.getNextView(); // 下一页
		ArrayList<DayInfo> days = buildDays(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
		nextView.setData(days != null && days.size() > 0? days : buildDays(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1), 0);
	}
	
	/**
	 * 更新上一月
	 */
	final void updatePreviousMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, 1);
		calendar.add(Calendar.MONTH, -1);
		MCMonthView preView = (MCMonthView) flowView.getPreView(); // 上一页
		ArrayList<DayInfo> days = buildDays(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
		preView.setData(days != null && days.size() > 0? days : buildDays(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1), 0);
	}
	
	/**
	 * 初始化周期配置数据
	 */
	private void loadCycleSettings() {
		Calendar rightNow = Calendar.getInstance();
		// These are indices into cycleOptions/periodOptions, not day counts. They are used only
		// when nothing is saved or the JSON does not parse. A missing key reads as 0 through
		// optInt/optLong, so a missing lastDate becomes time 0.
		int cycle = 4;
		int period = 2;
		String skinName = settings.getSkinName();
		if (!TextUtils.isEmpty(skinName)) {
			try {
				JSONObject object = new JSONObject(skinName);
				cycle = object.optInt("cycle");
				period = object.optInt("period");
				rightNow.setTimeInMillis(object.optLong("lastDate"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The option arrays must hold numeric strings. An index outside an array throws here.
		cycleLength = Integer.parseInt(cycleOptions[cycle]);
		periodLength = Integer.parseInt(periodOptions[period]);
		// year/month/day is the saved lastDate, or today when none is stored. Every cycle position
		// is measured from this date.
		year = rightNow.get(Calendar.YEAR);
		month = rightNow.get(Calendar.MONTH) + 1;
		day = rightNow.get(Calendar.DAY_OF_MONTH);
	}

	private View.OnClickListener createClickListener() {
		return new ResultClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				// Request 100 is the change-data screen. The settings are re-read before the grid
				// is rebuilt at today's month, because buildDays uses them.
				loadCycleSettings();
				// 重新生成日历数据
				updateSelectedMonth(todayYear, todayMonth);
				handler.sendEmptyMessage(1000);
				handler.sendEmptyMessage(1001);
			}
		}
	}

	private void initToday() {
		Calendar rightNow = Calendar.getInstance();
		todayYear = rightNow.get(Calendar.YEAR);
		todayMonth = rightNow.get(Calendar.MONTH) + 1;
		todayDay = rightNow.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Builds the grid cells for one month, in whole weeks starting on Sunday. Leading cells come
	 * from the previous month and trailing cells from the next. Each cell gets count = its day
	 * type. When count is 2, dayType also holds the 1-based cycle day.
	 */
	private ArrayList<DayInfo> buildDays(int year, int month) {
		ArrayList<DayInfo> list = new ArrayList<DayInfo>();
		list.clear();
		Calendar systemCal = Calendar.getInstance();
		systemCal.set(this.year, this.month - 1, this.day);
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);
		
		// diff is the 1st's position in the cycle, brought into 0..cycleLength-1. For example,
		// with cycleLength 28 and a reference date 10 days after the 1st, -10 becomes 18. A
		// cycleLength of 0 throws here.
		int diff = daysBetween(systemCal, cal);
		diff = diff % cycleLength;
		if (diff < 0)
			diff = diff + cycleLength;
		int[] dayTypes = createDayTypes(cycleLength, periodLength);

		ArrayList<DayInfo> monthDayList = dataSource.getMonthDays(activity, year, month, false, false);
		for (int j = 0; j < monthDayList.size(); j++) {
			 if (diff >= cycleLength) {
				 diff = diff - cycleLength;
			 }
			 DayInfo day = monthDayList.get(j);
			 day.count = dayTypes[diff];
			 if (day.count == 2)
				 day.dayType = diff + 1;
			 list.add(day);
			 diff++;
		}

		cal.set(year, month - 1, 1);
		int firstDay = cal.get(Calendar.DAY_OF_WEEK);
		diff = ((daysBetween(systemCal, cal) % cycleLength) + cycleLength) % cycleLength;
		cal.add(Calendar.MONTH, -1);
		// DAY_OF_WEEK 1 is Sunday, which needs no padding. A month starting on Wednesday (4) gets
		// three cells from the previous month.
		if (firstDay > 1) {
			ArrayList<DayInfo> lastDayList = dataSource.getMonthDays(activity, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, false, false);
			for (int n = 1; n < firstDay; n++) {
				DayInfo day = lastDayList.get(lastDayList.size() - n);
				diff -= 1;
				if (diff < 0) {
					diff = diff + cycleLength;
				}
				day.count = dayTypes[diff];
				if (day.count == 2) {
					day.dayType = diff + 1;
				}
				// The previous month is walked backwards from its last day and each cell is
				// inserted at the front, so the list stays in date order.
				list.add(0, day);
			}
		}
		
		cal.set(year, month - 1, 1);
		cal.add(Calendar.MONTH, 1);
		// diff is recomputed for the 1st of the next month, because the loops above have moved it.
		diff = daysBetween(systemCal, cal) % cycleLength;
		if (diff < 0)
			diff = diff + cycleLength;
		int calendarSize = list.size();
		int matchCalendarSize = 7;
		// With 33 cells, 2 are added. With 35 cells the result is 7, which means no padding.
		int emptyCalendarSize = (matchCalendarSize - (calendarSize % matchCalendarSize));
		if (emptyCalendarSize > 0 && emptyCalendarSize < matchCalendarSize) {
			ArrayList<DayInfo> nextMonthDayList = dataSource.getMonthDays(activity, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, false,false);
			for (int k = 0; k < emptyCalendarSize; k++) {
				DayInfo nextDay = nextMonthDayList.get(k);
				if (k != 0) {
					cal.add(Calendar.DATE, 1);// 增加一天
				}
				if (diff >= cycleLength) {
					diff = diff - cycleLength;
				}
				nextDay.count = dayTypes[diff];
				if (nextDay.count == 2) {
					nextDay.dayType = diff + 1;
				}
				list.add(nextDay);
				diff++;
			}
		}
		return list;
	}

	// 周期内每天的类型: 1 易孕期, 2 经期, 3 排卵日
	private int[] createDayTypes(int cycleLength, int periodLength) {
		int[] calendarList = null;
		if (cycleLength > 0) {
			calendarList = new int[cycleLength];
			if (cycleLength - 19 < 0) {
				for (int i = 0; i < 10 - (19 - cycleLength); i++) {
					calendarList[i] = 1;
				}
			} else {
				for (int i = cycleLength - 19; i < cycleLength - 19 + 10; i++) {
					calendarList[i] = 1;
				}
			}
			if (cycleLength - 14 > 0) {
				calendarList[cycleLength - 14] = 3;
			}
			if(periodLength <= cycleLength) {
				for (int i = 0; i < periodLength; i++) {
					calendarList[i] = 2;
				}
			}
		}
		return calendarList;
	}

	/**
	 * 计算两个日期之间相差的天数
	 * 
	 * @param smdate
	 *            较小的时间
	 * @param bdate
	 *            较大的时间
	 * @return 相差天数
	 */
	public int daysBetween(Calendar smdate, Calendar bdate) {
		long betweenDays = (bdate.getTimeInMillis() - smdate.getTimeInMillis()); // 计算差多少毫秒
		if (betweenDays < 0) {
			return -(int) ((smdate.getTimeInMillis() + 12 * 60 * 60 * 1000 - bdate.getTimeInMillis()) / (24 * 60 * 60 * 1000));
		} else {
			return (int) (betweenDays / (24 * 60 * 60 * 1000)); // 毫秒转成天为单位。
		}
	}
	
	/**
	 * 距离下次生理期的天数
	 */
	public int daysUntilNextCycle() {
		Calendar c1BeforeTime = Calendar.getInstance();
		c1BeforeTime.set(year, month - 1, day);
		Calendar c2NowTime = Calendar.getInstance();
		c2NowTime.set(todayYear, todayMonth - 1, todayDay);
		int interval = daysBetween(c1BeforeTime, c2NowTime);
		interval = interval % cycleLength;
		if (interval < 0)
			interval = cycleLength + interval;
		return cycleLength - interval;
	}
	
	/**
	 * The today button is hidden only when year, month and day all match today.
	 */
	public void updateTodayVisibility(int selectedYear, int selectedMonth, int day) {
		if (todayYear != selectedYear || todayMonth != selectedMonth || todayDay != day) {
			if (todayImage.getVisibility() != View.VISIBLE) {
				todayImage.setVisibility(View.VISIBLE);
			}
		} else {
			if (todayImage.getVisibility() == View.VISIBLE) {
				todayImage.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pages are released only if setViews has run.
		if (flowView.hasViews()) {
			((MCMonthView) flowView.getNowSelectView()).recycleBitmaps();
			((MCMonthView) flowView.getNextView()).recycleBitmaps();
			((MCMonthView) flowView.getPreView()).recycleBitmaps();
		}
	}
	
	@Override
	public boolean isUseGestureView() {
		return false;
	}
}
