package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.weather.WeatherMainActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Timeline banner card showing today's weather, air quality and number restriction. Tapping it
 * opens the weather screen.
 */
public class NowBannerCard extends BaseBannerCard implements View.OnClickListener {
	private int[] aqiBgResIds;
	private String[] aqiLevelNames;
	private String[] timePeriodNames;

	private ETADLayout adLayout;
	private LinearLayout noCityLayout;
	private LinearLayout weatherLayout;
	private LinearLayout limitLayout;

	private ImageView weatherIcon;
	private TextView periodText;
	private TextView dateText;
	private TextView temperatureText;
	private TextView highLowText;
	private TextView cityText;
	private TextView aqiText;
	private TextView weatherText;
	private TextView limitNum1Text;
	private TextView limitAndText;
	private TextView limitNum2Text;
	private TextView noLimitAqiText;

	private ApplicationManager applicationManager = null;
	
	private int year;
	private int month;
	private int day;

	private String lastPosition;
	public NowBannerCard(Activity activity) {
		super(activity);
	}

	@Override
	protected View createContentView() {
		View view = inflater.inflate(R.layout.life_timeline_now_banner, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		aqiLevelNames = activity.getResources().getStringArray(R.array.time_line_weather_enviroment_level);
		aqiBgResIds = new int[] { R.drawable.aqi_bg_1, R.drawable.aqi_bg_2, R.drawable.aqi_bg_3, R.drawable.aqi_bg_4,
				R.drawable.aqi_bg_5, R.drawable.aqi_bg_6 };
		timePeriodNames = activity.getResources().getStringArray(R.array.timeline_time_periods);
		
		// Today's date is captured once, when the view is created. updateWeather looks up the
		// forecast for this date, not for the date passed to bindData.
		Calendar c=Calendar.getInstance();
		year=c.get(Calendar.YEAR); //获取当前年份
		month=c.get(Calendar.MONTH)+1;//获取当前月份
		day=c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
		
		adLayout = (ETADLayout) view.findViewById(R.id.layout);
		noCityLayout = (LinearLayout) view.findViewById(R.id.layout_no_city);
		weatherLayout = (LinearLayout) view.findViewById(R.id.layout_weather);
		limitLayout=(LinearLayout) view.findViewById(R.id.ll_limit);
		
		weatherIcon=(ImageView) view.findViewById(R.id.img_weather);
		periodText = (TextView) view.findViewById(R.id.tv_now);
		dateText = (TextView) view.findViewById(R.id.tv_time);
		temperatureText = (TextView) view.findViewById(R.id.tv_now_wendu);
		highLowText = (TextView) view.findViewById(R.id.tv_high_low);
		cityText = (TextView) view.findViewById(R.id.tv_city);
		aqiText = (TextView) view.findViewById(R.id.tv_aqi);
		noLimitAqiText=(TextView) view.findViewById(R.id.tv_no_limit_aqi);
		weatherText=(TextView)view.findViewById(R.id.tv_weather);
		limitNum1Text=(TextView)view.findViewById(R.id.tv_limit_num_1);
		limitAndText=(TextView)view.findViewById(R.id.tv_limit_and);
		limitNum2Text=(TextView)view.findViewById(R.id.tv_limit_num_2);

		adLayout.setOnClickListener(this);
	}

	public void bindData(JSONObject jsonSection, int position) {
		if (jsonSection != null) {
			try {
				// These locals shadow the fields. They only feed the displayed date and the stats
				// position; the forecast lookup keeps using the fields.
				int year=jsonSection.optInt("year");
				int month=jsonSection.optInt("month");
				int day=jsonSection.optInt("date");
				int hour=jsonSection.optInt("hour");
				dateText.setText(AppUtils.formatTwoDigits(month)+"."+AppUtils.formatTwoDigits(day));
				int periodIndex=hourPeriod(hour);
				periodText.setText(timePeriodNames[periodIndex]);
				// updateWeather runs inside the try, so an exception there skips setting the
				// position string and the ad info below.
				updateWeather();
				// The position string is "-1." + year + two-digit month + two-digit day + "." +
				// position. onClick sends the same value as "pos".
				lastPosition = "-1." + year+AppUtils.formatTwoDigits(month)+AppUtils.formatTwoDigits(day) + "."+position;
				adLayout.setAdInfo(-10001, 1, 0);
				adLayout.setCardInfo(-1, lastPosition);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void updateWeather() {
		if(applicationManager == null)
			applicationManager = ApplicationManager.getInstance();
		// A null almanac shows the no-city layout in place of the weather layout.
		WeatherInfo almanac = applicationManager.getAlmanac();
		if(almanac != null){
			weatherLayout.setVisibility(View.VISIBLE);
			noCityLayout.setVisibility(View.GONE);
			boolean hasLuckIndex = false;
			if(almanac.luckItems != null){
				int index = almanac.getTodayLuckIndex();
				// If the index is -1 or out of range, the restriction row is hidden and the AQI
				// appears in noLimitAqiText instead.
				if (index > -1 && index < almanac.luckItems.size()) {
					hasLuckIndex = true;
					limitLayout.setVisibility(View.VISIBLE);
					String limits=almanac.luckItems.get(index).number;
					// "3,8" shows 3 and 8, and with more than two parts only the first two are
					// shown. A value without a comma hides the second number and the joining text.
					if(limits.contains(",")){
						String[] limitsArray=limits.split(",");
						if(limitsArray.length>=2){
							limitNum1Text.setText(limitsArray[0]);
							limitNum2Text.setText(limitsArray[1]);
						}	 					
					}else{
						limitNum1Text.setText(limits);
						limitNum2Text.setVisibility(View.GONE);
						limitAndText.setVisibility(View.GONE);
					}
				}else{
					limitLayout.setVisibility(View.GONE);
					hasLuckIndex = false;
				}
					
			}else{
				limitLayout.setVisibility(View.GONE);
				hasLuckIndex = false;
			}
			
			if(almanac.airQuality != null && almanac.airQuality.aqi != null){
				// parseInt throws on a non-numeric AQI. The exception reaches the catch in
				// bindData and the rest of this update is skipped.
				int    level=aqiLevel(Integer.parseInt(almanac.airQuality.aqi));
				aqiText.setBackgroundResource(aqiBgResIds[level]);
				aqiText.setText(almanac.airQuality.aqi+" "+aqiLevelNames[level]);
				noLimitAqiText.setBackgroundResource(aqiBgResIds[level]);
				noLimitAqiText.setText(almanac.airQuality.aqi+" "+aqiLevelNames[level]);
				
				// Both AQI views carry the same text. Only one is visible, depending on whether
				// the restriction row is shown.
				if(hasLuckIndex){
					aqiText.setVisibility(View.VISIBLE);
					noLimitAqiText.setVisibility(View.GONE);
				}else{
					aqiText.setVisibility(View.GONE);
					noLimitAqiText.setVisibility(View.VISIBLE);
				}
			}else{
				aqiText.setVisibility(View.GONE);
				noLimitAqiText.setVisibility(View.GONE);
			}
				
			cityText.setText(almanac.city);
			// With no forecast list, the layouts keep the visibility set above.
			if(almanac.dayForecasts != null){
				int dayIndex=almanac.getDayIndex(year, month, day);
				if (dayIndex > -1 && dayIndex < almanac.dayForecasts.size()) {
					ForecastDay forecastDay=almanac.dayForecasts.get(dayIndex);

					// The current temperature is clamped into the day's low..high range. With high
					// 30 and low 20, 33 gives 30, 15 gives 20 and 25 stays 25.
					int current = Integer.parseInt(almanac.temperature);
					int result = Integer.parseInt(forecastDay.high);
					if (current<=result) {
						result=Integer.parseInt(forecastDay.low);
						if (current>=result) {
							result=current;
						}
					}
					temperatureText.setText(result+"");
					
					highLowText.setText(forecastDay.high+activity.getString(R.string.du)+"/"+forecastDay.low+activity.getString(R.string.du));
					
					boolean showDay = AppUtils.isDaytime(forecastDay);
					weatherText.setText(showDay?forecastDay.dayType:forecastDay.nightType);
					
					// The day or night icon code picks the picture; a code the mapper does not know
					// falls back to the weather name.
					int weathercode = AppUtils.getWeatherCode(forecastDay);
					String weatherName = showDay ? forecastDay.dayType : forecastDay.nightType;
					int resId = WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(weathercode, weatherName, showDay)];
					weatherIcon.setImageResource(resId);	
				}else{
					noCityLayout.setVisibility(View.VISIBLE);
					weatherLayout.setVisibility(View.GONE);
				}				
			}			
		}else{
			noCityLayout.setVisibility(View.VISIBLE);
			weatherLayout.setVisibility(View.GONE);
		}
	
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout:
			adLayout.reportCardClick();
			Intent intent = new Intent(activity, WeatherMainActivity.class);
			intent.putExtra("isFromHome", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("md",1 );
			intent.putExtra("c_id",-1);
			intent.putExtra("pos", lastPosition);
			activity.startActivity(intent);
			break;
		}
	}

	
	/**
	 * Maps an hour to an index into timePeriodNames: 0-5 -> 0, 6-8 -> 1, 9-11 -> 2, 12-13 -> 3,
	 * 14-18 -> 4, 19-21 -> 5, 22-23 -> 6. Anything outside 0..23 also gives 0, so the array needs
	 * seven entries.
	 */
	private int hourPeriod(int hour) {
		if (hour < 0 || hour > 5 ) {
			if (hour >= 6 && hour <= 8) {
				return 1;
			} else if (hour >= 9 && hour <= 11) {
				return 2;
			}else if (hour >= 12 && hour <=13) {
				return 3;
			}else if (hour >= 14 && hour <=18) {
				return 4;
			}else if (hour >= 19 && hour <=21) {
				return 5;
			}else if (hour >= 22 && hour <=23) {
				return 6;
			}
		}
		return 0;
	}
	/**
	 * Maps an AQI value to an index into aqiBgResIds and aqiLevelNames: up to 50 -> 0, 51-100 ->
	 * 1, 101-150 -> 2, 151-200 -> 3, 201-300 -> 4, 301-500 -> 5. Above 500 falls back to 0.
	 */
	private int aqiLevel(int aqi) {
		if (aqi > 50) {
			if (aqi <= 100) {
				return 1;
			} else if (aqi <= 150) {
				return 2;
			}else if (aqi <= 200) {
				return 3;
			}else if (aqi <= 300) {
				return 4;
			}else if (aqi <= 500) {
				return 5;
			}
		}
		return 0;
	}

	/** 同 bindData */
	public void setData(JSONObject jsonSection, int position) {
		bindData(jsonSection, position);
	}
}
