package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.TrendPoint;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.common.customviews.CustomHorizontalScrollView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

//天气详情页温度趋势View
public class TemperatureTrendView {
	/**
	 * Root of the trend panel; getView() hands it to the caller, and setData() fills it.
	 */
	private View rootView;
	private TemperatureView4Detail temperatureView;
	
	//温度趋势白天数据
	private LinearLayout upRowContainer;
	//温度趋势黑夜数据
	private LinearLayout belowRowContainer;
	//放置用于点击的占位View
	private LinearLayout tempBarContainer;
	
	private LinearLayout.LayoutParams itemLayoutParams;
	private LinearLayout.LayoutParams tempBarLayoutParams;
	private LayoutInflater layoutInflater;
	
	
	private CustomHorizontalScrollView horizontalScrollView;
	private RelativeLayout scrollContainer;
	
	private TextView upDateTextView;
	private TextView upHighTextView;
	private TextView upLowTextView;
	private ImageView upIconView;
	
	private TextView belowTextView;
	private ImageView belowIconView;
	
	private Context context;
	
	private WeatherInfo weatherData;
	ArrayList<ForecastDay> dayList = new ArrayList<ForecastDay>();// 存储页面用到的信息
	/**
	 * Screen width left uncovered when there are six columns or fewer. It is passed to the scroll
	 * view; it is 0 when there are more.
	 */
	private int remainingWidth;// 剩余宽度
	
	private int itemWidth;
	
	/**
	 * Shared by every column view and by the scroll container. It reads the view tag as an index
	 * into dayList, so views without a tag are ignored.
	 */
	private View.OnClickListener itemClickListener = new TrendItemClickListener(this);
	
	public View getView() {
		return rootView;
	}
	
	public TemperatureTrendView(Context context){
		this.context = context;
		init();
	}
	
	/**
	 * Each column is one sixth of the screen width minus 10dp. For example, a 1080 px screen at 3x
	 * density gives (1080 - 30) / 6 = 175 px, so six columns fit without scrolling.
	 */
	public void init(){
		/**
		 * 屏幕宽度减去10dp后平分为6份，作为每一项的宽度
		 */
		itemWidth = (AppConstants.screenWidth-AppUtils.dpToPx(context,10))/6;
		
		itemLayoutParams = new LinearLayout.LayoutParams(itemWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		// Placeholder cells are 160dp high, the same height handed to the chart, so they cover the
		// whole chart as click targets.
		tempBarLayoutParams = new LinearLayout.LayoutParams(itemWidth,AppUtils.dpToPx(context, 160));
		
		layoutInflater = LayoutInflater.from(context);
		rootView = LayoutInflater.from(context).inflate(R.layout.weather_temperature, null);
		
		horizontalScrollView = (CustomHorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
		
		scrollContainer = (RelativeLayout) rootView.findViewById(R.id.layout);
		
		tempBarContainer = (LinearLayout) rootView.findViewById(R.id.ll_click);
		upRowContainer = (LinearLayout) rootView.findViewById(R.id.linearLayout1);
		belowRowContainer = (LinearLayout) rootView.findViewById(R.id.linearLayout2);
		temperatureView = (TemperatureView4Detail) rootView.findViewById(R.id.temperatureView1);
		scrollContainer.setOnClickListener(itemClickListener);
	}
	
	/**
	 * With null or empty data the cells are blanked, not removed, and dayList keeps its previous
	 * entries.
	 */
	public void setData(WeatherInfo info){
		
		if(info==null || info.dayForecasts==null || info.dayForecasts.size()==0){
			clearViews();
			return;
		}
		
		//清除添加的View
		dayList.clear();
		// All three rows are rebuilt from scratch, so each call must add views for every column
		// again.
		upRowContainer.removeAllViews();
		belowRowContainer.removeAllViews();
		tempBarContainer.removeAllViews();
		
		this.weatherData = info;
		ArrayList<TrendPoint> trendPoints = new ArrayList<TrendPoint>();
		
		int startIndex = 0;//从几号开始显示
		int todayIndex = findTodayIndex(info.dayForecasts);
		int yesterdayIndex;
		
		
		// If today is not in the list, todayIndex and yesterdayIndex stay -1, so every column
		// shows a weekday.
		if (todayIndex == -1) {
			// 如果没找到今天的数据，显示所有可用数据
			dayList.clear();
			dayList.addAll(info.dayForecasts);
			yesterdayIndex = -1;
		} else {
			// 如果存在今天，因为要显示昨天，所以往前移动一位
			startIndex = todayIndex - 1;
			// Start one day before today so yesterday is shown. If today is the first entry, clamp
			// to 0 and there is no yesterday column.
			if (startIndex < 0) {
				startIndex = 0;
			}
			try {
				dayList.addAll(info.dayForecasts.subList(startIndex, info.dayForecasts.size()));
				// If fewer than six days remain, show the last six so the row still fills the
				// screen. For example, with 8 days and today at 5, subList(4, 8) gives 4 days, so
				// entries 2..7 are used instead.
				if (dayList.size() < 6) {
					dayList.clear();
					if (info.dayForecasts.size() > 6) {
						dayList.addAll(info.dayForecasts.subList(info.dayForecasts.size() - 6, info.dayForecasts.size()));
					} else {
						dayList.addAll(info.dayForecasts);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//重新计算今天的所在位置（索引换了）
			todayIndex = findTodayIndex(dayList);
			
			//昨天在今天的前一位
	        yesterdayIndex = todayIndex - 1;
		}
		
		// todayIndex was recomputed on dayList, so both label indexes refer to dayList positions.
		int dataLength = dayList.size();
		
		// For example, 4 columns of 175 px on a 1080 px screen leave 1080 - 700 - 30 = 350 px.
		if(dataLength<=6){
			remainingWidth = (AppConstants.screenWidth-itemWidth*dataLength-AppUtils.dpToPx(context, 10));
			horizontalScrollView.setDelaWidth(remainingWidth);
		} else {
			horizontalScrollView.setDelaWidth(0);
		}
		
		
		// Column i gets three views tagged i: the top cell, the bottom cell and a placeholder over
		// the chart. A click anywhere in a column opens the same day.
		for(int i=0;i<dataLength;i++){
			
			View upView = layoutInflater.inflate(R.layout.weather_trend_view_item_up, null);
			upRowContainer.addView(upView,itemLayoutParams);
			upView.setTag(i);
			upView.setOnClickListener(itemClickListener);
			
			// These fields are overwritten on every pass; after the loop they refer to the last
			// column's views.
			upDateTextView = (TextView) upView.findViewById(R.id.text_1);
			upHighTextView = (TextView) upView.findViewById(R.id.text_2);
			upLowTextView  = (TextView) upView.findViewById(R.id.text_3);
			
			upIconView = (ImageView) upView.findViewById(R.id.imageView);
			
			View belowView = layoutInflater.inflate(R.layout.weather_trend_view_item_below, null);
			belowRowContainer.addView(belowView,itemLayoutParams);
			belowView.setTag(i);
			belowView.setOnClickListener(itemClickListener);
			
			belowTextView = (TextView) belowView.findViewById(R.id.text_1);
			belowIconView = (ImageView) belowView.findViewById(R.id.imageView);
			
			View placeHolderView = new TextView(context);//占位View，用于响应点击
			tempBarContainer.addView(placeHolderView,tempBarLayoutParams);
			placeHolderView.setTag(i);
			placeHolderView.setOnClickListener(itemClickListener);
			
			ForecastDay day = dayList.get(i);
			
			// 设置日期标签：昨日显示"昨天"，今日显示"今天"，其余显示"周X"
            if (i == yesterdayIndex) {
                // 这是昨天
                upDateTextView.setText(this.context.getResources().getString(R.string.yesterday));
            } else if (i == todayIndex) {
                // 正好今天
                upDateTextView.setText(this.context.getResources().getString(R.string.today));
            } else {
                upDateTextView.setText(formatWeekday(day.date));
            }

            // 设置月/日标签
			upHighTextView.setText(formatMonthDay(dayList.get(i).date));
			// The third argument is true for the day icon and false for the night icon below.
			int drawableId = WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(day.dayIcon, day.dayType, true)];
			upIconView.setImageResource(drawableId);
			
			//白天描述，如果超过5个字,截取4个字符
			String up_text = day.dayType;
			// Texts longer than five characters keep four characters plus "…"; a five-character
			// text is kept whole.
			if (up_text.length() > 5) {
				up_text = up_text.substring(0, 4) + "…";
			}

			upLowTextView.setText(up_text);
			
			//夜间描述，如果超过5个字,截取4个字符
			String below_text = day.nightType;
			if (below_text.length() > 5) {
				below_text = below_text.substring(0, 4) + "…";
			}
			belowTextView.setText(below_text);

			//获取夜间图标
			int night_id = WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(day.nightIcon, day.nightType, false)];
			belowIconView.setImageResource(night_id);
			
			TrendPoint point = new TrendPoint();
			String high = AppUtils.extractDigits(day.high);
			
			// Empty or non-numeric digits make Integer.valueOf throw, which sends the value to the
			// 1000 marker.
			try {
				point.high = Integer.valueOf(high);
			} catch (Exception e) {
				// 无效温度用1000表示
				point.high = 1000;
			}
			
			String low = AppUtils.extractDigits(day.low);

			try {
				point.low = Integer.valueOf(low);
			} catch (Exception e) {
				// 无效温度用1000表示
				point.low = 1000;
			}
			
			// Points are added in column order, so point i lines up with column i and its tag.
			trendPoints.add(point);
		}
		
		 // 设置趋势图数据
		temperatureView.setTrendData(trendPoints, todayIndex, trendPoints.size() * itemWidth, AppUtils.dpToPx(context, 160));
	}
	
	/**
	 * Existing cells are blanked rather than removed; the chart gets an empty list with no today
	 * index.
	 */
	public void clearViews(){
		ArrayList<TrendPoint> trendPoints = new ArrayList<TrendPoint>();
		// 设置趋势图数据为空列表
		temperatureView.setTrendData(trendPoints, -1,trendPoints.size() * itemWidth, AppUtils.dpToPx(context, 160));
		
		//清空状态
		for(int i=0;i<upRowContainer.getChildCount();i++){
			
			View upView = upRowContainer.getChildAt(i);
			// text_1 and text_2 land in swapped fields here, but every field is set to "", so the
			// order has no effect.
			upHighTextView = (TextView) upView.findViewById(R.id.text_1);
			upDateTextView = (TextView) upView.findViewById(R.id.text_2);
			upLowTextView  = (TextView) upView.findViewById(R.id.text_3);
			upIconView = (ImageView) upView.findViewById(R.id.imageView);
			
			View belowView = belowRowContainer.getChildAt(i);
			
			belowTextView = (TextView) belowView.findViewById(R.id.text_1);
			belowIconView = (ImageView) belowView.findViewById(R.id.imageView);
			
			upHighTextView.setText("");
			upDateTextView.setText("");
			upLowTextView.setText("");
			upIconView.setImageResource(R.drawable.weather_no);
			
			belowTextView.setText("");
			belowIconView.setImageResource(R.drawable.weather_no);
		}
	}
	
	/**
	 * Reads date as a yyyyMMdd integer. Dividing by 10000 gives the year, the next two digits are
	 * the month and the last two are the day, giving "MM/DD". Empty or non-numeric input returns
	 * "".
	 */
	private String formatMonthDay(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		try {
			int fullDate = Integer.parseInt(date);
			Calendar calendar = Calendar.getInstance();
			// 计算月份和日期
			int year = fullDate / 10000;
			int month = (fullDate - year * 10000) / 100;// 除以100取整得到月份,月：02
			int day = fullDate - year * 10000 - month * 100;// 日：02
			return AppUtils.padTwoDigits(month) + "/" + AppUtils.padTwoDigits(day);
		} catch (NumberFormatException e) {
			return "";
		}
	}
	
	/**
	 * Rebuilds the date as y-M-d, parses it, and maps the weekday. Any failure returns "", and
	 * default covers Saturday.
	 */
	private String formatWeekday(String date){
		String weekday = "";
		try {
			int fullDate = Integer.parseInt(date);

			int year = fullDate / 10000;
			int month = (fullDate - year*10000) / 100;
			int day = fullDate - year * 10000 - month * 100;

			// 拼成年-月-日后解析
			String dateStr = year + "-" + month + "-" + day;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d = sdf.parse(dateStr);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			
			switch(calendar.get(Calendar.DAY_OF_WEEK)){
				case Calendar.SUNDAY:
					weekday = "周日";
					break;
				case Calendar.MONDAY:
					weekday = "周一";
					break;
				case Calendar.TUESDAY:
					weekday = "周二";
					break;
				case Calendar.WEDNESDAY:
					weekday = "周三";
					break;
				case Calendar.THURSDAY:
					weekday = "周四";
					break;
				case Calendar.FRIDAY:
					weekday = "周五";
					break;
				default:
					weekday = "周六";
			}
			
		} catch (Exception e) {
			
		} catch (Throwable e) {
			
		}
		return weekday;
	}
	
	// 显示详细天气弹窗
	void showDayDetail(int index) {
		// Tags come from the current rows, but an index past the list end is ignored.
		if (index < dayList.size()) {
			WeatherDayDialog weatherDayDialog = new WeatherDayDialog(context);
			ForecastDay info = dayList.get(index);
			weatherDayDialog.showWeather(info, info.sunrise, info.sunset);
			weatherDayDialog.show();
		}

	}
	
	// 查找今日数据在列表中的索引
	private int findTodayIndex(ArrayList<ForecastDay> dayList) {
		// 获取今天日期
		Calendar calendar = Calendar.getInstance();
		// Today is built as yyyyMMdd with a month offset of +1, because Calendar months start at
		// 0. It is compared with the digits of each date; the first match wins, and -1 means not
		// found.
		String todayDate = calendar.get(Calendar.YEAR) + AppUtils.padTwoDigits((calendar.get(Calendar.MONTH) + 1)) + AppUtils.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));

		for (int i = 0; i < dayList.size(); i++) {
			ForecastDay info = dayList.get(i);
			String forecastDate = AppUtils.extractDigits(info.date);

			if (forecastDate.equals(todayDate)) {
				return i;
			}
		}

		return -1;// 如果没找到今天日期则返回-1
	}
}
