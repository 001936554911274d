package cn.ralvitor.ecalendar.tools.almanac;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.customviews.CalculateSelectView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 拣日子
 *
 */
public class ChooseDayView implements View.OnClickListener {
	/**
	 * The search thread sends and the result handler checks the literal 101, not this constant, so
	 * keep all three in step.
	 */
	private final int MSG_SEARCH_DONE = 101;
	private Calendar calendar;
	Activity activity;
	private View contentView;
	private View headerView;
	ListView resultList; // 结果列表
	TextView gongText, tianText, resultCountText, kindsText;
	private TextView yiText, jiText;
	private LinearLayout startTimeLayout, endTimeLayout, kindsLayout;
	private CalculateSelectView calculateSelectView;
	TextView startGanzhiText, startNongliText, endGanzhiText, endNongliText; // 起止日期的公历、农历文本
	/**
	 * The date given to the constructor, or today if it was null; months here and below are
	 * 1-based, unlike Calendar.MONTH.
	 */
	private int baseYear, baseMonth, baseDay; // 起始日期
	int startYear, startMonth, startDay; // 周边计算，起始日期
	int endYear, endMonth, endDay; // 周边计算，结束日期
	CnNongLiManager nongLiManager;
	int dayCount; // 要计算的天数

	private int yiColor, jiColor, whiteColor;
	String keyword = "嫁娶"; // 限定宜忌的关键词
	boolean isYi = true; // True：宜，False：忌
	WheelDatePickerDialog wheelPicker; // 时间选择器
	ResultAdapter adapter;
	boolean searching; // 正在计算时

	private TopicPickerDialog kindsDialog;
	private ShareDialog shareDialog;

	/**
	 * Builds the views and, when the default span is 0 to 100 days, starts the first search before
	 * the constructor returns.
	 */
	public ChooseDayView(Activity activity, Calendar c) {
		this.activity = activity;
		calendar = Calendar.getInstance();
		if (c != null) {
			baseYear = c.get(Calendar.YEAR);
			baseMonth = c.get(Calendar.MONTH) + 1;
			baseDay = c.get(Calendar.DAY_OF_MONTH);
		} else {
			baseYear = calendar.get(Calendar.YEAR);
			baseMonth = calendar.get(Calendar.MONTH) + 1;
			baseDay = calendar.get(Calendar.DAY_OF_MONTH);
		}

		nongLiManager = new CnNongLiManager();

		yiColor = activity.getResources().getColor(R.color.yi);
		jiColor = activity.getResources().getColor(R.color.ji);
		whiteColor = activity.getResources().getColor(R.color.white);
		initViews();
	}

	public void dismissShareDialog() {
		if (shareDialog != null)
			shareDialog.hideProgress();
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * 为开始、结束日期赋值后，进行判断
	 */
	final void checkAndSearch() {
		// Call only after both start and end fields are set. A result of -1 is read as end before
		// start, and spans above 100 days are refused before any thread starts.
		dayCount = AppUtils.daysBetween(startYear, startMonth, startDay, endYear, endMonth, endDay);
		if (dayCount == -1) {
			AppUtils.toast(activity, "结束天在起始天之前，请重新选择");
		} else if (dayCount > 100) {
			AppUtils.toast(activity, "抱歉，只能查询一百天之内的信息，请重新选择");
		} else {
			startSearch();
		}
	}

	private void initViews() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.view_chooseday, null);
		headerView = LayoutInflater.from(activity).inflate(R.layout.view_chooseday_header, null);

		startTimeLayout = (LinearLayout) headerView.findViewById(R.id.ll_start_time);
		endTimeLayout = (LinearLayout) headerView.findViewById(R.id.ll_end_time);
		kindsLayout = (LinearLayout) headerView.findViewById(R.id.ll_kinds);
		startGanzhiText = (TextView) headerView.findViewById(R.id.start_gtime);
		startNongliText = (TextView) headerView.findViewById(R.id.start_ntime);
		endGanzhiText = (TextView) headerView.findViewById(R.id.end_gtime);
		endNongliText = (TextView) headerView.findViewById(R.id.end_ntime);
		resultCountText = (TextView) headerView.findViewById(R.id.result_count);
		kindsText = (TextView) headerView.findViewById(R.id.tv_kinds);
		gongText = (TextView) headerView.findViewById(R.id.tv_gong);
		tianText = (TextView) headerView.findViewById(R.id.tv_tian);
		yiText = (TextView) headerView.findViewById(R.id.tv_yi);
		jiText = (TextView) headerView.findViewById(R.id.tv_ji);
		yiText.setOnClickListener(this);
		jiText.setOnClickListener(this);

		calculateSelectView = (CalculateSelectView) headerView.findViewById(R.id.btn_yiji);
		setYiStyle();
		kindsText.setText("嫁娶(男娶女嫁，结婚大典)");

		// 选择日期
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		kindsLayout.setOnClickListener(this);

		resultList = (ListView) contentView.findViewById(R.id.search_result);
		resultList.setScrollingCacheEnabled(true);
		// The header is added here, while the adapter is first set only when a result arrives, so
		// the header always comes before setAdapter.
		resultList.addHeaderView(headerView);
		resultList.setHeaderDividersEnabled(false);

		// 更新起始日期(当前日期)
		startYear = baseYear;
		startMonth = baseMonth;
		startDay = baseDay;
		updateDateTexts(startYear, startMonth, startDay, startGanzhiText, startNongliText);
		// 更新结束日期(当前日期的下个月)
		if (baseMonth == 12) {
			endYear = baseYear + 1;
			endMonth = 1;
		} else {
			endYear = baseYear;
			endMonth = baseMonth + 1;
		}
		Calendar endCal = Calendar.getInstance();
		endCal.set(endYear, endMonth - 1, 1);
		endDay = Math.min(baseDay, endCal.getActualMaximum(Calendar.DAY_OF_MONTH));
		updateDateTexts(endYear, endMonth, endDay, endGanzhiText, endNongliText);

		// 开始默认查询
		dayCount = AppUtils.daysBetween(startYear, startMonth, startDay, endYear, endMonth, endDay);
		if (dayCount >= 0 && dayCount <= 100) {
			startSearch();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_start_time:
			// The picker opens on the current start date. A confirmed pick is handled by
			// StartTimePickListener, and cancel does nothing.
			wheelPicker = new WheelDatePickerDialog(activity, true, startYear, startMonth, startDay);
			wheelPicker.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new StartTimePickListener(this));
			wheelPicker.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
			wheelPicker.show();
			break;
		case R.id.ll_end_time:
			wheelPicker = new WheelDatePickerDialog(activity, true, endYear, endMonth, endDay);
			wheelPicker.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new EndTimePickListener(this));
			wheelPicker.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
			wheelPicker.show();
			break;
		// Switching between 宜 and 忌 keeps the range and keyword and searches again.
		case R.id.tv_yi:
			isYi = true;
			setYiStyle();
			checkAndSearch();
			break;
		case R.id.tv_ji:
			isYi = false;
			setJiStyle();
			checkAndSearch();
			break;
		case R.id.ll_kinds:
			// A tap while the topic dialog is still showing is ignored.
			if (kindsDialog != null && kindsDialog.isShowing())
				return;

			kindsDialog = new TopicPickerDialog(activity);
			kindsDialog.setListener(new KindsSelectListener(this));
			break;
		}
	}

	/**
	 * 更新显示的年月文本
	 */
	final void updateDateTexts(int year, int month, int day, TextView gtv, TextView ntv) {
		gtv.setText(year + "年" + month + "月" + day + "日");
		// Indices 1 and 2 of the result are the 1-based lunar month and day, hence the minus one
		// when looking up the name tables.
		long[] result = nongLiManager.calGongliToNongli(year, month, day);
		ntv.setText(CnNongLiManager.lunarMonth[(int) result[1] - 1] + CnNongLiManager.lunarDate[(int) result[2] - 1]
				+ " " + getWeekdayName(year, month, day));
	}

	/**
	 * 计算结束日期（紧接起始日期后的一个月）
	 */
	public void computeEndDate() {
		Calendar cale = Calendar.getInstance();
		cale.set(Calendar.DATE, startDay);
		cale.set(Calendar.MONTH, startMonth - 1);
		cale.set(Calendar.YEAR, startYear);
		cale.add(Calendar.MONTH, 1);

		endYear = cale.get(Calendar.YEAR);
		endMonth = cale.get(Calendar.MONTH) + 1;
		endDay = cale.get(Calendar.DATE);
		updateDateTexts(endYear, endMonth, endDay, endGanzhiText, endNongliText);
	}

	/**
	 * Only one search runs at a time. A request made while one is running is dropped with a toast,
	 * not queued.
	 */
	private void startSearch() {
		if (searching) {
			AppUtils.toast(activity, "正在计算中，请稍后再试...");
		} else {
			new SearchThread(this).start();
		}
	}

	/**
	 * A year of 0 gives an empty name. DAY_OF_WEEK 1 (Sunday) maps to index 0, so zhouY must hold
	 * seven names starting with Sunday.
	 */
	private String getWeekdayName(int year, int month, int day) {
		String weekdayName = "";
		Calendar calendar = Calendar.getInstance();
		if (year == 0) {
			weekdayName = "";
		} else {
			calendar.set(year, month - 1, day, 10, 0);
			int weekday = calendar.get(Calendar.DAY_OF_WEEK);

			String[] weekdayNames = ApplicationManager.appContext.getResources().getStringArray(R.array.zhouY);
			if (weekday == 1) {
				weekdayName = weekdayNames[0];
			} else if (weekday == 2) {
				weekdayName = weekdayNames[1];
			} else if (weekday == 3) {
				weekdayName = weekdayNames[2];
			} else if (weekday == 4) {
				weekdayName = weekdayNames[3];
			} else if (weekday == 5) {
				weekdayName = weekdayNames[4];
			} else if (weekday == 6) {
				weekdayName = weekdayNames[5];
			} else if (weekday == 7) {
				weekdayName = weekdayNames[6];
			}
		}
		return weekdayName;
	}

	/**
	 * The selected tab turns white and the other texts take the 宜 colour. setJiStyle mirrors this
	 * with position 1.
	 */
	private void setYiStyle() {
		yiText.setTextColor(whiteColor);
		jiText.setTextColor(yiColor);
		kindsText.setTextColor(yiColor);
		resultCountText.setTextColor(yiColor);
		calculateSelectView.setColor(yiColor);
		calculateSelectView.setSelectPosition(0);
	}

	private void setJiStyle() {
		yiText.setTextColor(jiColor);
		jiText.setTextColor(whiteColor);
		kindsText.setTextColor(jiColor);
		resultCountText.setTextColor(jiColor);
		calculateSelectView.setColor(jiColor);
		calculateSelectView.setSelectPosition(1);
	}

	// 从一个日期返回字符串，比如“2012-6-11”
	final String formatDate(int year, int month, int day) {
		return year + "-" + month + "-" + day;
	}

	/**
	 * atJinghua switches the dialog to screenshot and posting mode. The screenshot is taken 100 ms
	 * after the dialog is shown, through the handler.
	 */
	public void share(boolean atJinghua) {
		String content = buildShareText();
		shareDialog = new ShareDialog(activity);
		if(atJinghua) {
			shareDialog.setScreenshotMode();
			shareDialog.setAddPostMode(true);
		}
		shareDialog.setShareInfo("中华万年历——择日", content, AppConstants.tempDir + "shot.jpg",
				"http://www.calendar.example/");
		shareDialog.show();
		handler.postDelayed(new ShareDelayRunnable(this), 100);
	}

	/**
	 * Field initializers run before the constructor body, so this handler exists before initViews
	 * starts the first search. It is bound to the constructing thread's looper, where the result
	 * views are updated.
	 */
	Handler handler = new SearchResultHandler(this);

	/**
	 * Before any result arrives (adapter null), only the signature line is produced. An empty
	 * result uses the same wording as the header text.
	 */
	private String buildShareText() {
		StringBuffer sb = new StringBuffer();
		if (adapter != null) {
			sb.append(formatDate(startYear, startMonth, startDay) + " 至 " + formatDate(endYear, endMonth, endDay));
			ArrayList<DayResult> items = adapter.getItems();
			int count = items.size();
			if (count == 0) {
				sb.append((isYi ? "不宜\"" : "不忌\"") + keyword + "\"。");
			} else {
				sb.append(isYi ? "适宜" : "禁忌");
				sb.append("\"" + keyword + "\"的日子有：\n");
				for (int i = 0; i < count; i++) {
					sb.append(items.get(i).toDisplayString());
					sb.append("\n");
				}
			}
		}
		sb.append("\n@中华万年历");
		return sb.toString();
	}

	/**
	 * One day that matched the keyword. Month is 1-based, and both 宜 and 忌 texts are kept.
	 */
	class DayResult {
		int year = 0, month = 0, day = 0;
		String yiContent = "";
		String jiContent = "";

		public DayResult(int year, int month, int day, String yi, String ji) {
			this.year = year;
			this.month = month;
			this.day = day;
			this.yiContent = yi;
			this.jiContent = ji;
		}

		public String toDisplayString() {
			String calendarStr = year + "年" + month + "月" + day + "日";
			long[] data = nongLiManager.calGongliToNongli(year, month, day);
			String nongliStr = CnNongLiManager.lunarMonth[(int) data[1] - 1]
					+ CnNongLiManager.lunarDate[(int) data[2] - 1];
			return calendarStr + " " + nongliStr + " " + getWeekdayName(year, month, day);
		}

		/**
		 * "Today" is the date when this view was built. Past days give an empty string. 今天 and 明天
		 * appear only when the start date is that day; otherwise it is N天后, e.g. " 2天后".
		 */
		public String getDaysLeftText() {
			// 当前日期
			int todayYear = calendar.get(Calendar.YEAR);
			int todayMonth = calendar.get(Calendar.MONTH) + 1;
			int todayDay = calendar.get(Calendar.DAY_OF_MONTH);

			// 与当前日期相差的天数
			int betweenDays = AppUtils.daysBetween(todayYear, todayMonth, todayDay, year, month, day);
			if (betweenDays >= 0) {
				if (todayYear == startYear && todayMonth == startMonth && todayDay == startDay) {
					if (betweenDays == 0) {
						return " 今天";
					} else if (betweenDays == 1) {
						return " 明天";
					} else {
						return " " + betweenDays + "天后";
					}
				} else {
					return " " + betweenDays + "天后";
				}
			} else {
				return "";
			}

		}
	}

	/**
	 * 拣日子结果显示
	 */
	class ResultAdapter extends BaseAdapter {
		Context context;
		private ArrayList<DayResult> items = new ArrayList<DayResult>();

		public ResultAdapter(Context context) {
			this.context = context;
		}

		public void setItems(ArrayList<DayResult> data) {
			this.items = data;
		}

		public ArrayList<DayResult> getItems() {
			return items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The holder is a field reassigned on every getView call, so it is only meaningful inside
		 * that call.
		 */
		private ResultViewHolder holder;

		class ResultViewHolder {
			private RelativeLayout dateLayout;
			private TextView timeText;
			private TextView daysText;
			private ImageButton actionButton;
		}

		private String itemDate = "", itemDays = "";

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ResultViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.choose_day_result_item, null);
				holder.dateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_time_date);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.daysText = (TextView) convertView.findViewById(R.id.tv_days);
				holder.actionButton = (ImageButton) convertView.findViewById(R.id.ibtn);
				convertView.setTag(holder);
			} else {
				holder = (ResultViewHolder) convertView.getTag();
			}

			final int year = items.get(position).year;
			final int month = items.get(position).month;
			final int day = items.get(position).day;

			itemDate = items.get(position).toDisplayString();
			itemDays = items.get(position).getDaysLeftText();

			holder.timeText.setText(itemDate);
			holder.daysText.setText(itemDays);
			// Rows are recycled, so fresh listeners are attached on every bind to carry this row's
			// date.
			holder.dateLayout.setOnClickListener(new OpenAlmanacListener(this, year, month, day)); // 打开黄历
			holder.actionButton.setOnClickListener(new AddRecordListener(this, year, month, day)); // 加记事
			return convertView;
		}
	}
}
