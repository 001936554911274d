package cn.ralvitor.ecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.bean.TrendPoint;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.MainCalendarFragment;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.manager.ImageFileUtil;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.api.WeatherApi;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.weather.TemperatureView;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Home screen widget showing current weather plus a six-day trend chart. Data is loaded on worker
 * threads and drawn by updateWidgets.
 */
public class WeatherTrendWidget4x4 extends AppWidgetProvider {
	private RemoteViews views = null;
	String city = "";
	private String airQuality = "";
	private String warning = "";
	private String warningImageUrl = "";
	private String dayWeather = "";
	private String currentTemp = "";
	private String pm25Text = "";
	private String pm10Text = "";
	private int weatherIconRes = 0;
	Context context;
	Bitmap trendBitmap;
	AppSettings config;
	private CnNongLiManager lunarManager;
	private int year;
	private int month;
	private int day;
	private WeatherInfo weatherData = null;
	private ECalendarPrefs prefs;
	private int[] weekViewIds = new int[] { R.id.week1, R.id.week2,
			R.id.week3, R.id.week4, R.id.week5, R.id.week6 };
	private int[] dayIconIds = new int[] { R.id.img_dayweather1,
			R.id.img_dayweather2, R.id.img_dayweather3,
			R.id.img_dayweather4, R.id.img_dayweather5,
			R.id.img_dayweather6 };
	private int[] dayTempIds = new int[] { R.id.dayweather1,
			R.id.dayweather2, R.id.dayweather3, R.id.dayweather4,
			R.id.dayweather5, R.id.dayweather6 };
	private int[] nightIconIds = new int[] { R.id.img_nightweather1,
			R.id.img_nightweather2, R.id.img_nightweather3,
			R.id.img_nightweather4, R.id.img_nightweather5,
			R.id.img_nightweather6 };
	private int[] nightTempIds = new int[] { R.id.nightweather1,
			R.id.nightweather2, R.id.nightweather3, R.id.nightweather4,
			R.id.nightweather5, R.id.nightweather6 };

	boolean refreshRequested = false;

	private final int msgViewUpdate = 1;
	private final int msgOpenWeather = 2;
	private final int msgOpenAddCity = 3;
	private final int msgWeatherUpdated = 4;
	private final int msgRefreshDone = 5;
	private final int msgLoadError = 6;
	private final int msgNoNetwork = 7;

	Handler handler = new WeatherTrendHandler(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		// Android creates a new receiver object for each broadcast, so fields set here exist only
		// for this delivery and the threads it starts.
		this.context = context;
		Context appContext = context.getApplicationContext();
		String action = intent.getAction();

		// onReceive is overridden without calling super, so every action, including the widget
		// update, is handled here. A deleted widget's style entry is removed before the remaining
		// ids are counted.
		if (action.equals("android.appwidget.action.APPWIDGET_DELETED")) {
			int wid = Integer
					.valueOf(intent.getExtras().get("appWidgetId").toString());
			if (prefs == null)
				prefs = ECalendarPrefs.getInstance(context);
			prefs.removePref("widget" + wid);
		}

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(appContext);
		ComponentName thisAppWidget = new ComponentName(appContext,
				WeatherTrendWidget4x4.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

		// Nothing is loaded or drawn once no instance of this widget remains.
		if (appWidgetIds.length > 0) {
			if (TextUtils.equals(action,
					AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				loadWeatherData(appContext);
			} else if (TextUtils.equals(action, "cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.UPDATE")) {
				loadWeatherData(appContext);
				showWidgetDialog(context);
			} else if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")
					|| action.equals(Intent.ACTION_DATE_CHANGED)
					|| action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")
					|| TextUtils.equals(
							action,
							"cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged")) {
				loadWeatherData(appContext);
			} else if (TextUtils.equals(action,
					"cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.CHANGE")) {
				MainCalendarFragment.reLoadPage = true;
				startWeatherRefresh();
			} else if (TextUtils.equals(action,
					"cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.REFRESH")) {
				// This flag makes fetchWeather request fresh data over the network and send the
				// refresh result messages.
				refreshRequested = true;
				loadWeatherData(appContext);
			}
		}
	}

	/**
	 * 启动线程读取天气数据
	 */
	private synchronized void loadWeatherData(Context context) {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		if (config == null)
			config = AppSettings.getInstance(context);
		city = config.getCityPairFirst();
		lunarManager = new CnNongLiManager();
		WeatherTrendUpdateThread weatherThread = new WeatherTrendUpdateThread(
				this);
		weatherThread.start();
	}

	/**
	 * 显示到app widget
	 * 
	 * @param context
	 */
	public void updateWidgets(Context context) {
		views = new RemoteViews(context.getPackageName(),
				R.layout.widget_weathertrendwidget4x4);
		if (prefs == null) {
			prefs = ECalendarPrefs.getInstance(context);
		}
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		ComponentName thisAppWidget = new ComponentName(context,
				WeatherTrendWidget4x4.class);
		if (trendBitmap != null) {
			trendBitmap.recycle();
			trendBitmap = null;
		}
		File file = new File(AppConstants.widgetDir + "wdathertrend.png");
		if (file.exists()) {
			file.delete();
		}
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
		for (int i = 0; i < appWidgetIds.length; i++) {
			// 首字符为样式，其余为透明度(0-255)
			String widgetString = prefs.getPrefString("widget"
					+ appWidgetIds[i]);
			if (!TextUtils.isEmpty(widgetString)) {
				String widgetStyle = widgetString.substring(0, 1);
				String Transparent = "";
				if (widgetString.length() > 1) {
					Transparent = widgetString.substring(1,
							widgetString.length());
				}
				int backAlpha = 0;
				try {
					// Scales the stored 0-255 alpha to 0-100. For example, 128 × 100 / 255 = 50
					// selects the _5 drawable, and 255 gives 100, which selects _10. Text that is
					// missing or not a number leaves 0, which selects widget_0.
					backAlpha = Integer.valueOf(Transparent) * 100 / 255;
				} catch (Exception e) {
				}
				// A style character other than "0" or "1" sets no background.
				if (widgetStyle.equals("0")) {
					if (backAlpha == 0) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_0);
					} else if (backAlpha > 0 && backAlpha < 15) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_w_1);
					} else if (14 < backAlpha && backAlpha < 25) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_w_2);
					} else if (24 < backAlpha && backAlpha < 35) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_w_3);
					} else if (34 < backAlpha && backAlpha < 45) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_w_4);
					} else if (44 < backAlpha && backAlpha < 55) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_w_5);
					} else if (54 < backAlpha && backAlpha < 65) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_w_6);
					} else if (64 < backAlpha && backAlpha < 75) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_w_7);
					} else if (74 < backAlpha && backAlpha < 85) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_w_8);
					} else if (84 < backAlpha && backAlpha < 95) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_w_9);
					} else {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_w_10);
					}
				} else if (widgetStyle.equals("1")) {
					if (backAlpha == 0) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_0);
					} else if (backAlpha > 0 && backAlpha < 15) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_b_1);
					} else if (14 < backAlpha && backAlpha < 25) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_b_2);
					} else if (24 < backAlpha && backAlpha < 35) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_b_3);
					} else if (34 < backAlpha && backAlpha < 45) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_b_4);
					} else if (44 < backAlpha && backAlpha < 55) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_b_5);
					} else if (54 < backAlpha && backAlpha < 65) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_b_6);
					} else if (64 < backAlpha && backAlpha < 75) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_b_7);
					} else if (74 < backAlpha && backAlpha < 85) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_b_8);
					} else if (84 < backAlpha && backAlpha < 95) {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_b_9);
					} else {
						views.setImageViewResource(R.id.widget_wt_bg,
								R.drawable.widget_b_10);
					}
				}
			} else {
				views.setImageViewResource(R.id.widget_wt_bg,
						R.drawable.widget_0);
				// A widget with no stored style gets "00": style 0 with alpha 0.
				prefs.putPrefString("widget" + appWidgetIds[i], "00");
			}
			views.setTextViewText(R.id.tv_wt_city, city);

			if (TextUtils.isEmpty(warning)) {
				if (TextUtils.isEmpty(pm25Text)) {
					views.setViewVisibility(R.id.tv_wt_warning, View.GONE);
				} else {
					views.setViewVisibility(R.id.tv_wt_warning, View.VISIBLE);
					views.setTextViewText(R.id.tv_wt_warning, pm25Text + "   "
							+ pm10Text);
				}
			} else {
				views.setViewVisibility(R.id.tv_wt_warning, View.VISIBLE);
				views.setTextViewText(R.id.tv_wt_warning, warning);
			}
			views.setTextViewText(R.id.tv_wt_month,
					getLunarDateText(year, month, day));
			views.setTextViewText(R.id.tv_wt_curr_tmp, currentTemp);
			views.setTextViewText(R.id.tv_wt_weather_tmp, dayWeather);
			views.setTextViewText(R.id.tv_wt_air, airQuality);
			views.setImageViewResource(R.id.img_wt_weather, weatherIconRes);
			if (TextUtils.isEmpty(warningImageUrl)) {
				views.setViewVisibility(R.id.iv_warning, View.GONE);
			} else {
				views.setViewVisibility(R.id.iv_warning, View.VISIBLE);
				Bitmap bitmap = ImageFileUtil.loadBitmap(warningImageUrl,
						AppConstants.tempDir);
				views.setImageViewBitmap(R.id.iv_warning, bitmap);
			}
			ArrayList<TrendPoint> trendPoints = new ArrayList<TrendPoint>();
			ArrayList<ForecastDay> dayLists = new ArrayList<ForecastDay>();
			if (weatherData == null) {
				weatherData = new WeatherInfo();
			}
			int location = findTodayIndex(weatherData.dayForecasts);
			int yestodayIndex;
			// The list starts one day before today so yesterday shows in the first column. If
			// fewer than 6 days remain, the last 6 (or all) forecasts are used instead. Today's
			// index is then looked up again inside dayLists.
			if (location != -1) {
				int index = location - 1;
				if (index < 0) {
					index = 0;
				}
				try {
					dayLists.addAll(weatherData.dayForecasts.subList(index,
							weatherData.dayForecasts.size()));
					if (dayLists.size() < 6) {
						dayLists.clear();
						if (weatherData.dayForecasts.size() > 6) {
							dayLists.addAll(weatherData.dayForecasts
									.subList(weatherData.dayForecasts.size()
											- 6, weatherData.dayForecasts
											.size()));
						} else {
							dayLists.addAll(weatherData.dayForecasts);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				location = findTodayIndex(dayLists);
				// This is -1 when today is the first entry, so no column is labelled yesterday.
				yestodayIndex = location - 1;
			} else {
				dayLists.clear();
				dayLists.addAll(weatherData.dayForecasts);
				// Today was not found, so location stays -1. No column gets the today or yesterday
				// label, and every column shows its weekday.
				yestodayIndex = -1;
			}

			int len = dayLists.size();
			String[] weekInfo = context.getResources().getStringArray(
					R.array.zhouX);
			// Capped at 6 because each view id array holds six entries.
			for (int dayIndex = 0; dayIndex < len && dayIndex < 6; dayIndex++) {
				TrendPoint trendPoint;
				ForecastDay day = dayLists.get(dayIndex);

				if (dayIndex == yestodayIndex) {
					views.setTextViewText(weekViewIds[dayIndex], context.getResources()
							.getString(R.string.yesterday));
				} else if (dayIndex == location) {
					views.setTextViewText(weekViewIds[dayIndex], context.getResources()
							.getString(R.string.today));
				} else {
					views.setTextViewText(weekViewIds[dayIndex],
							getWeekdayName(weekInfo, dayLists.get(dayIndex).date));
				}
				int dayRsid = WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(day.dayIcon,day.dayType,true)];
				views.setImageViewResource(dayIconIds[dayIndex], dayRsid);
				String dayType = day.dayType;
				// Types longer than 5 characters keep 4 characters plus an ellipsis, so a
				// 6-character type shows as 5.
				if (dayType.length() > 5) {
					dayType = dayType.substring(0, 4) + "…";
				}
				views.setTextViewText(dayTempIds[dayIndex], dayType);
				String nightType = day.nightType;
				if (nightType.length() > 5) {
					nightType = nightType.substring(0, 4) + "…";
				}
				views.setTextViewText(nightTempIds[dayIndex], nightType);
				int nightRsid = WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(day.nightIcon,day.nightType,false)];
				views.setImageViewResource(nightIconIds[dayIndex], nightRsid);

				trendPoint = new TrendPoint();
				trendPoint.label = getDayLabel(context, day.date);
				String high = AppUtils.normalizeNumber(day.high);
				try {
					trendPoint.high = Integer.valueOf(high);
				} catch (Exception e) {
					// 1000 marks a high that could not be parsed for TemperatureView.
					trendPoint.high = 1000;
				}
				String low = AppUtils.normalizeNumber(day.low);
				try {
					trendPoint.low = Integer.valueOf(low);
				} catch (Exception e) {
					// 1000 marks a low that could not be parsed, matching the high.
					trendPoint.low = 1000;
				}
				trendPoints.add(trendPoint);
			}
			int[] trendSize = getTrendSize(context);
			int trendWidth = trendSize[0];
			int trendHeight = trendSize[1];
			// getTrendSize returns screen height minus 14 status bar heights, which can be zero or
			// negative. For example, 720 minus 14 × 60 is -120. The break then ends the whole
			// loop, so this widget and any later ones are not updated.
			if (trendWidth <= 0 || trendHeight <= 0) {
				break;
			}
			TemperatureView temperatureView = new TemperatureView(context, null);
			
			temperatureView.setWidgetBoolean(true);
			temperatureView.setTrendData(trendPoints, location);
			// trendBitmap is recycled and nulled before the loop, so it is drawn on the first pass
			// only and reused by every later widget, since all passes share the same data.
			if (this.trendBitmap == null || trendBitmap.isRecycled()) {
				trendBitmap = Bitmap.createBitmap(trendWidth, trendHeight,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(trendBitmap);
				temperatureView.setViewSize(trendWidth, trendHeight);
				temperatureView.layout(0, 0, trendWidth, trendHeight);
				temperatureView.draw(canvas);
				trendBitmap = Bitmap.createScaledBitmap(trendBitmap, trendWidth,
						trendHeight, true);
			}
			// 低版本系统通过文件Uri显示趋势图
			if (getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH && ImageFileUtil.isSdcardMounted()) {
				File file_view = new File(AppConstants.widgetDir
						+ "wdathertrend.png");
				if (file_view.exists()) {
					Uri uri = Uri.fromFile(file_view);
					try {
						// An empty Uri is set before the file Uri, so the second call is always a
						// change even when the path is the same as last time.
						views.setImageViewUri(R.id.img_wt_trendView,
								Uri.parse(""));
					} catch (Exception e) {
						e.printStackTrace();
					}
					views.setImageViewUri(R.id.img_wt_trendView, uri);
				} else {
					saveTrendBitmap(trendBitmap);
					File file_view1 = new File(AppConstants.widgetDir
							+ "wdathertrend.png");
					Uri uri = Uri.fromFile(file_view1);
					views.setImageViewUri(R.id.img_wt_trendView,
							Uri.parse(""));
					views.setImageViewUri(R.id.img_wt_trendView, uri);
				}
			} else {
				views.setImageViewBitmap(R.id.img_wt_trendView, trendBitmap);
			}

			Intent intentCity = new Intent(context, ECalendar.class);
			intentCity.putExtra(ECalendar.fromClassName,
					WeatherTrendWidget4x4.class.getName());
			intentCity.putExtra("startActivityWhenFinish", 2);
			// The action carries the current time so each Intent differs under
			// Intent.filterEquals, which ignores extras. Without it, PendingIntent.getActivity
			// could return an older intent with its old extras.
			intentCity.setAction("action_weather2_"
					+ System.currentTimeMillis());
			intentCity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent piCity = PendingIntent.getActivity(context, 0,
					intentCity, 0);
			views.setOnClickPendingIntent(R.id.img_wt_trendView, piCity);
			Intent intentRef = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.REFRESH");
			PendingIntent piRefresh = PendingIntent.getBroadcast(context, 0, intentRef, 0);
			views.setOnClickPendingIntent(R.id.wt_refresh,
					piRefresh);
			Intent intentChange = new Intent(
					"cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.CHANGE");
			PendingIntent piChange = PendingIntent.getBroadcast(context, 0,
					intentChange, 0);
			views.setOnClickPendingIntent(R.id.wt_change,
					piChange);

			// The call takes the ComponentName, so it pushes these views to every instance of this
			// provider, not only appWidgetIds[i]; each loop pass overwrites all instances.
			try {
				appWidgetManager
						.updateAppWidget(
								new ComponentName(context,
										WeatherTrendWidget4x4.class), views);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private String formatAirQuality(String key) {
		String result = "";
		int value;
		try {
			value = Integer.parseInt(key);
		} catch (Exception e) {
			return result;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		String[] abulation = context.getResources().getStringArray(
				R.array.weather_enviroment_level);
		// For example, "75" gives "[" + level[1] + "]". A value above 500 gives "[]", a value at
		// or below 50 (including negatives) gives level[0], and a key that is not a number gives
		// "".
		if (value <= 50) {
			buffer.append(abulation[0]);
		} else if (value > 50 && value <= 100) {
			buffer.append(abulation[1]);
		} else if (value > 100 && value <= 150) {
			buffer.append(abulation[2]);
		} else if (value > 150 && value <= 200) {
			buffer.append(abulation[3]);
		} else if (value > 200 && value <= 300) {
			buffer.append(abulation[4]);
		} else if (value > 300 && value <= 500) {
			buffer.append(abulation[5]);
		}
		buffer.append("]");
		result = buffer.toString();
		return result;
	}

	private String getLunarDateText(int year, int monthOfYear, int dayOfMonth) {
		String month, day;
		long[] nongliInt = lunarManager.calGongliToNongli(year,
				monthOfYear, dayOfMonth);
		// The lunar month and day returned are 1-based, hence the -1 when indexing the name
		// tables.
		month = CnNongLiManager.lunarMonth[(int) nongliInt[1] - 1];
		day = CnNongLiManager.lunarDate[(int) nongliInt[2] - 1];
		String lunarDate = month + day;
		String mText = "" + monthOfYear;
		// The month is padded by hand for 1-9, so March gives "03".
		if (monthOfYear > 0 && monthOfYear < 10)
			mText = "0" + mText;
		String dText = AppUtils.padZero(dayOfMonth);
		return mText + "/" + dText + " " + lunarDate;
	}

	private synchronized void showWidgetDialog(Context context) {
		if (prefs == null)
			prefs = ECalendarPrefs.getInstance(context);
		// The dialog opens only when the user setting allows it. FLAG_ACTIVITY_NEW_TASK is
		// required when starting an activity from a non-activity context.
		if (prefs.isWidgetDialogShow()) {
			Intent intent_day = new Intent(context, WidgetDialog.class);
			intent_day.setAction("widgetdialog" + System.currentTimeMillis());
			intent_day.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_day);
		}
	}

	/**
	 * 获取WeatherInfo数据
	 * 
	 * @param cityName
	 */
	public synchronized void fetchWeather(String cityName, String cityKey) {
		// When no city is set, placeholder text is shown and nothing is fetched.
		if (cityName.equals("") || cityKey.equals("")) {
			dayWeather = "暂无数据";
			city = "点击添加天气城市";
			handler.sendEmptyMessage(msgViewUpdate);
			return;
		}
		if (this.refreshRequested) {
			if (NetworkUtils.isNetworkAvailable(context
					.getApplicationContext())
					|| NetworkUtils.isWifiAvailable(context
							.getApplicationContext())) {
				try {
					weatherData = WeatherApi.requestWeather(context, cityName, cityKey);
				} catch (Exception e) {
					handler.sendEmptyMessage(msgLoadError);
					return;
				}
			} else {
				handler.sendEmptyMessage(msgNoNetwork);
				return;
			}
		} else {
			// A normal load falls back to the cached weather for cityKey if getWeather throws. If
			// both fail, an empty WeatherInfo is used below.
			try {
				weatherData = WeatherApi.getWeather(
						context.getApplicationContext(),cityName,cityKey);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					weatherData = WeatherApi.loadCachedWeather(
							context.getApplicationContext(),
							cityKey);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		if (weatherData == null) {
			weatherData = new WeatherInfo();
		}
		if (weatherData.dayForecasts.size() > 0) {
			int todayIndex = weatherData.getTodayWeatherIndex();
			if (todayIndex < weatherData.dayForecasts.size()) {
				ForecastDay todayForecast = weatherData.dayForecasts
						.get(todayIndex);
				boolean isDay = AppUtils.isDaytime(todayForecast);
				if (isDay)
					dayWeather = todayForecast.dayType;
				else
					dayWeather = todayForecast.nightType;
				currentTemp = weatherData.temperature + "°";
				
				// Both "°C" and "℃" are stripped so that "°" is appended only once. For example,
				// "18℃"/"25℃" becomes "<type> 18/25°".
				String high = todayForecast.high.replace("°C", "");
				high = high.replace("℃", "");
				String low = todayForecast.low.replace("°C", "");
				low = low.replace("℃", "");
				int weatherName = 0;
				if (isDay) {
					weatherName=todayForecast.dayIcon;
				} else {
					weatherName=todayForecast.nightIcon;
				}
				this.weatherIconRes = WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(weatherName,dayWeather,isDay)];

				dayWeather = dayWeather + " " + low + "/" + high + "°";
				if (weatherData.airQuality != null) {
					airQuality = weatherData.airQuality.aqi
							+ formatAirQuality(weatherData.airQuality.aqi);
					pm25Text = "PM2.5:" + weatherData.airQuality.pm25;
					pm10Text = "PM10:" + weatherData.airQuality.pm10;
				} else {
					airQuality = "";
					pm25Text = "";
					pm10Text = "";
				}
			} else {
				dayWeather = "暂无数据";
				this.weatherIconRes = R.drawable.weather_no;
			}
			// When alarm is null, warning and warningImageUrl keep their current values.
			if (weatherData.alarm != null) {
				warning = weatherData.alarm.alarmType + weatherData.alarm.alarmDegree
						+ context.getApplicationContext().getString(R.string.weather_alarm_yujing);
				warningImageUrl = weatherData.alarm.imgUrl;
			}
			handler.sendEmptyMessage(msgViewUpdate);
			if (refreshRequested) {
				handler.sendEmptyMessage(msgRefreshDone);
			}
		} else {
			dayWeather = ApplicationManager.appContext.getString(R.string.getweathererror);
			this.weatherIconRes = R.drawable.weather_no;
			if (refreshRequested) {
				handler.sendEmptyMessage(msgLoadError);
			}
		}
	}

	private void startWeatherRefresh() {
		WeatherCityThread cityThread = new WeatherCityThread(this);
		cityThread.start();
	}

	private String getDayLabel(Context context, String dateText) {
		String dayLabel;
		if (TextUtils.isEmpty(dateText))
			return "";
		try {
			dayLabel = "";
			int date = Integer.parseInt(dateText);
			// dateText is yyyyMMdd read as an int: dividing by 10000 gives the year, the remainder
			// / 100 gives the month, and the last two digits give the day. Only the day is
			// returned, followed by str_day.
			int day = date / 10000;
			int leftDate = date - day * 10000;
			int month = leftDate / 100;
			day = leftDate - month * 100;
			dayLabel += day
					+ context.getResources().getString(R.string.str_day);
		} catch (NumberFormatException nfe) {
			dayLabel = "";
		}
		return dayLabel;
	}

	private String getWeekdayName(String[] weekdays, String dateText) {
		String weekday;
		if (TextUtils.isEmpty(dateText))
			return "";
		try {
			weekday = "";
			int date = Integer.parseInt(dateText);
			Calendar calendar = Calendar.getInstance();
			int year = date / 10000;
			int left = date - year * 10000;
			int month = left / 100;
			int day = left - month * 100;
			calendar.set(year, month - 1, day);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so weekdays must hold at least 7 names
			// starting with Sunday.
			weekday = weekdays[(calendar.get(Calendar.DAY_OF_WEEK) - 1) % 7];
		} catch (NumberFormatException nfe) {
			weekday = "";
		}
		return weekday;
	}

	private int getSdkVersion() {
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	public void saveTrendBitmap(Bitmap bitmap) {
		File bitmapFile = new File(AppConstants.widgetDir
				+ "wdathertrend.png");
		File parent = bitmapFile.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		if (bitmapFile.exists()) {
			bitmapFile.delete();
		}
		try {
			bitmapFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(bitmapFile);
			// PNG is lossless, so the quality argument of 100 has no effect. Write errors are only
			// printed.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取趋势图的宽高
	 * 
	 * @param context
	 * @return int[]{ width, height }
	 */
	private int[] getTrendSize(Context context) {
		DisplayMetrics metrics = context.getResources()
				.getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		int relativeWidth = screenWidth;
		// For example, a 1920-pixel-high screen with a 63-pixel status bar gives 1920 - 882 =
		// 1038.
		int relativeHeight = screenHeight - AppUtils.getStatusBarHeight(context) * 14;
		return new int[] { relativeWidth, relativeHeight };
	}

	private int findTodayIndex(ArrayList<ForecastDay> dayLists) {

		Calendar c = Calendar.getInstance();
		// Builds today as a yyyyMMdd string and returns the index of the first forecast whose
		// normalized date matches, or -1 if none does.
		String today_date = "" + c.get(Calendar.YEAR)
				+ AppUtils.padZero(c.get(Calendar.MONTH) + 1)
				+ AppUtils.padZero(c.get(Calendar.DAY_OF_MONTH));
		int size = dayLists.size();
		for (int i = 0; i < size; i++) {
			ForecastDay forecast_day = dayLists.get(i);
			if (AppUtils.normalizeNumber(forecast_day.date).equals(
					today_date)) {
				return i;
			}
		}

		return -1;
	}
}
