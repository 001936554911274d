package cn.ralvitor.ecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.MainCalendarFragment;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * AppWidgetProvider for the 4x1 weather widget. Fields such as weatherData and settings belong to
 * this receiver instance, not to any one placed widget.
 */
public class myWidget_weather4x1 extends AppWidgetProvider
{

    /**
     * Broadcast that refreshes the weather and, if the preference allows it, also opens
     * WidgetDialog.
     */
    public static String dialogAction = "cn.ralvitor.ecalendar_com.example.android.weather4x1.DIALOG";
    /**
     * Broadcast sent by a tap on the first forecast slot. It starts a city check through
     * CityCheckThread.
     */
    public static String changeCityAction = "cn.ralvitor.ecalendar_CN_ETOUCH_ECALENDAR_WEATHERWIDGET4x1_CHANGECITY";
    /** Makes every 4x1 widget redraw, as after a weather update. */
    public static final String UPDATE_ACTION = "cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE";
    WeatherInfo weatherData = null;
    Handler handler = new Weather4x1Handler(this);
    ECalendarPrefs settings;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Stored so later calls on this instance can use this.context.
        this.context = context;
        String action = intent.getAction();
        int[] appWidgetIds = AppWidgetManager.getInstance(this.context).getAppWidgetIds(new ComponentName(this.context, myWidget_weather4x1.class));
        // Every action is ignored while no 4x1 widget is placed.
        if (appWidgetIds.length > 0)
        {
            if (action.equals("android.appwidget.action.APPWIDGET_DELETED"))
            {
                // The deleted widget's id comes in the "appWidgetId" extra. Its "widget<id>" style
                // entry is removed with it.
                int appwidgetID = Integer.valueOf(intent.getExtras().get("appWidgetId").toString());
                if (settings == null)
                    settings = ECalendarPrefs.getInstance(context);
                settings.removePref("widget" + appwidgetID);
            } else if (action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON"))
                refreshWeather(AppSettings.getInstance(this.context).getCityPairFirst(), AppSettings.getInstance(this.context).getCityPairSecond());
            else if (action.equals(changeCityAction))
            {
                // Flags the main calendar screen for a refresh, since the shown city may change.
                MainCalendarFragment.reLoadPage = true;
                loadCityWeather();
            } else if (action.equals("android.appwidget.action.APPWIDGET_UPDATE"))
            {
                refreshWeather(AppSettings.getInstance(this.context).getCityPairFirst(), AppSettings.getInstance(this.context).getCityPairSecond());
            } else if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE") || action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED") || action.equals("android.intent.action.TIME_SET") || action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged"))
            {
                refreshWeather(AppSettings.getInstance(this.context).getCityPairFirst(), AppSettings.getInstance(this.context).getCityPairSecond());
            } else if (action.equals(dialogAction))
            {
                refreshWeather(AppSettings.getInstance(this.context).getCityPairFirst(), AppSettings.getInstance(this.context).getCityPairSecond());
                if (settings == null)
                    settings = ECalendarPrefs.getInstance(context);
                if (settings.isWidgetDialogShow())
                {
                    Intent itClockShow = new Intent(context, WidgetDialog.class);
                    // The time-stamped action makes each launch intent distinct.
                    itClockShow.setAction("widgetdialog" + System.currentTimeMillis());
                    // NEW_TASK is required because the activity starts from a receiver context,
                    // not from an activity.
                    itClockShow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(itClockShow);
                }
            }
        }
    }

    /**
     * Each call starts its own thread to fetch weather for the given city pair.
     */
    public synchronized void refreshWeather(String cityStr, String cityCode)
    {
        WeatherUpdateTask task = new WeatherUpdateTask(this, cityStr, cityCode);
        new Thread(task).start();

    }

    /**
     * Runs the city switch check off the calling thread.
     */
    public void loadCityWeather()
    {
        Thread loadCity = new CityCheckThread(this);
        loadCity.start();
    }

    /**
     * Rebuilds and pushes the RemoteViews for every placed 4x1 widget, using that widget's own
     * "widget<id>" preference.
     */
    public synchronized void updateWidgets(Context context)
    {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_weather4x1);
        if (settings == null)
            settings = ECalendarPrefs.getInstance(context);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context, myWidget_weather4x1.class));

        for(int i =0 ; i < appWidgetIds.length ; i++) {
            int opcity = 0;
            // Format is one style character followed by an opacity from 0 to 255. For example,
            // "1128" means style '1' with opacity 128.
            String opacityStr = settings.getPrefString("widget" + appWidgetIds[i]);
            if (!TextUtils.isEmpty(opacityStr))
            {
                String styleOne = opacityStr.substring(0, 1);
                String opacityValue = "";
                if (opacityStr.length() > 1)
                {
                    opacityValue = opacityStr.substring(1, opacityStr.length());
                }
                try
                {
                    // A missing or non-numeric opacity keeps opcity at 0, which selects widget_0.
                    opcity = Integer.valueOf(opacityValue);
                } catch (Exception e)
                {

                }
                // Converts 0–255 to a percentage with integer division. For example, 128 * 100 /
                // 255 = 50 selects the _5 image and 255 gives 100, the _10 image.
                opcity = opcity * 100 / 255;

                int resid;
                // Each band of about 10 percent picks the next image, and 95 or more picks _10. A
                // style character other than '0' or '1' leaves the background image unset.
                if (styleOne.equals("0")) // white
                {
                    if (opcity == 0)
                    {
                        resid = R.drawable.widget_0;
                    } else if (0 < opcity && opcity < 15)
                    {
                        resid = R.drawable.widget_w_1;
                    } else if (14 < opcity && opcity < 25)
                    {
                        resid = R.drawable.widget_w_2;
                    } else if (24 < opcity && opcity < 35)
                    {
                        resid = R.drawable.widget_w_3;
                    } else if (34 < opcity && opcity < 45)
                    {
                        resid = R.drawable.widget_w_4;
                    } else if (44 < opcity && opcity < 55)
                    {
                        resid = R.drawable.widget_w_5;
                    } else if (54 < opcity && opcity < 65)
                    {
                        resid = R.drawable.widget_w_6;
                    } else if (64 < opcity && opcity < 75)
                    {
                        resid = R.drawable.widget_w_7;
                    } else if (74 < opcity && opcity < 85)
                    {
                        resid = R.drawable.widget_w_8;
                    } else if (84 < opcity && opcity < 95)
                    {
                        resid = R.drawable.widget_w_9;
                    } else
                    {
                        resid = R.drawable.widget_w_10;
                    }
                    rv.setImageViewResource(R.id.img_widgetweather4x1, resid);
                } else if (styleOne.equals("1")) // black
                {
                    if (opcity == 0)
                    {
                        resid = R.drawable.widget_0;
                    } else if (0 < opcity && opcity < 15)
                    {
                        resid = R.drawable.widget_b_1;
                    } else if (14 < opcity && opcity < 25)
                    {
                        resid = R.drawable.widget_b_2;
                    } else if (24 < opcity && opcity < 35)
                    {
                        resid = R.drawable.widget_b_3;
                    } else if (34 < opcity && opcity < 45)
                    {
                        resid = R.drawable.widget_b_4;
                    } else if (44 < opcity && opcity < 55)
                    {
                        resid = R.drawable.widget_b_5;
                    } else if (54 < opcity && opcity < 65)
                    {
                        resid = R.drawable.widget_b_6;
                    } else if (64 < opcity && opcity < 75)
                    {
                        resid = R.drawable.widget_b_7;
                    } else if (74 < opcity && opcity < 85)
                    {
                        resid = R.drawable.widget_b_8;
                    } else if (84 < opcity && opcity < 95)
                    {
                        resid = R.drawable.widget_b_9;
                    } else
                    {
                        resid = R.drawable.widget_b_10;
                    }
                    rv.setImageViewResource(R.id.img_widgetweather4x1, resid);
                }
            } else
            {
                // A widget with no entry gets widget_0, and "00" is saved as its default: style
                // '0', opacity 0.
                rv.setImageViewResource(R.id.img_widgetweather4x1, R.drawable.widget_0);
                settings.putPrefString("widget" + appWidgetIds[i], "00");
            }

            // Without weather data the content row is hidden and the "add" view is shown instead.
            if (weatherData == null)
            {
                rv.setViewVisibility(R.id.ll_weather4x1_content, View.GONE);
                rv.setViewVisibility(R.id.tv_weather4x1_add, View.VISIBLE);
            } else
            {
                rv.setViewVisibility(R.id.ll_weather4x1_content, View.VISIBLE);
                rv.setViewVisibility(R.id.tv_weather4x1_add, View.GONE);
                if (weatherData.dayForecasts.size() > 0)
                {
                    int[] tv_time_ids = new int[]{R.id.tv_weather4x1_one_time, R.id.tv_weather4x1_two_time, R.id.tv_weather4x1_three_time, R.id.tv_weather4x1_four_time, R.id.tv_weather4x1_five_time};
                    int[] tv_icon_ids = new int[]{R.id.tv_weather4x1_one_icon, R.id.tv_weather4x1_two_icon, R.id.tv_weather4x1_three_icon, R.id.tv_weather4x1_four_icon, R.id.tv_weather4x1_five_icon};
                    int[] tv_temp_ids = new int[]{R.id.tv_weather4x1_one_temp, R.id.tv_weather4x1_two_temp, R.id.tv_weather4x1_three_temp, R.id.tv_weather4x1_four_temp, R.id.tv_weather4x1_five_temp};
                    int[] ll_ids = new int[]{R.id.ll_weather4x1_one, R.id.ll_weather4x1_two, R.id.ll_weather4x1_three, R.id.ll_weather4x1_four, R.id.ll_weather4x1_five};
                    int[] tv_du_ids = new int[]{R.id.tv_du_one, R.id.tv_du_two, R.id.tv_du_three, R.id.tv_du_four, R.id.tv_du_five};
                    ArrayList<ForecastDay> data = new ArrayList<ForecastDay>();
                    Calendar today = Calendar.getInstance();
                    // data holds the forecasts from today onward. An index of -1 leaves data
                    // empty, so every slot shows weather_no.
                    int resid = weatherData.getTodayWeatherIndex();
                    int size = weatherData.dayForecasts.size();
                    if (resid != -1)
                    {
                        for (int j = resid; j < size; j++)
                            data.add(weatherData.dayForecasts.get(j));
                    }
                    // Slot 0 shows the city name. Slots 1–4 show each following date, moving today
                    // ahead one day per slot. At most five slots are filled, bounded by the
                    // forecast count.
                    for (int j = 0; j < size && j < 5; j++)
                    {
                        if (j == 0)
                            rv.setTextViewText(tv_time_ids[j], weatherData.city);
                        else
                        {
                            today.add(Calendar.DATE, 1);
                            String date = AppUtils.formatDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
                            rv.setTextViewText(tv_time_ids[j], date);
                        }
                    }

                    // Only slot 0 gets the tap handler that broadcasts changeCityAction.
                    for (int j = 0; j < size && j < 5; j++)
                    {
                        if (j == 0)
                        {
                            Intent cityIntent = new Intent(changeCityAction);
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, cityIntent, 0);
                            rv.setOnClickPendingIntent(ll_ids[j], pendingIntent);
                            if (data.size() > 0)
                            {
                                ForecastDay temp = data.get(j);
                                rv.setViewVisibility(tv_du_ids[j], View.VISIBLE);
                                // Unit suffixes are stripped so the cell reads "12/20" rather than
                                // "12°C/20°C".
                                String tmpLow = temp.low.replace("°C", "").replace("℃", "");
                                String tmpHigh = temp.high.replace("°C", "").replace("℃", "");
                                rv.setTextViewText(tv_temp_ids[j], tmpLow + "/" + tmpHigh);
                                rv.setImageViewResource(tv_icon_ids[j], WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(temp.dayIcon, temp.dayType, AppUtils.isNightForecast(temp))]);
                            } else
                            {
                                rv.setViewVisibility(tv_du_ids[j], View.GONE);
                                rv.setTextViewText(tv_temp_ids[j], "");
                                rv.setImageViewResource(tv_icon_ids[j], R.drawable.weather_no);
                            }
                        } else
                        {

                            // Slots beyond the forecasts counted from today show weather_no, an
                            // empty text and no degree mark.
                            if (data.size() > j)
                            {
                                ForecastDay temp = data.get(j);
                                rv.setViewVisibility(tv_du_ids[j], View.VISIBLE);
                                String tmpLow = temp.low.replace("°C", "").replace("℃", "");
                                String tmpHigh = temp.high.replace("°C", "").replace("℃", "");
                                rv.setTextViewText(tv_temp_ids[j], tmpLow + "/" + tmpHigh);
                                rv.setImageViewResource(tv_icon_ids[j], WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(temp.dayIcon, temp.dayType, AppUtils.isNightForecast(temp))]);
                            } else
                            {
                                rv.setViewVisibility(tv_du_ids[j], View.GONE);
                                rv.setTextViewText(tv_temp_ids[j], "");
                                rv.setImageViewResource(tv_icon_ids[j], R.drawable.weather_no);
                            }
                        }
                    }
                }
            }
            // Tapping the background opens ECalendar. PendingIntent matching ignores extras, so
            // the time-stamped action is what keeps each intent distinct.
            Intent it3 = new Intent(context, ECalendar.class);
            it3.putExtra(ECalendar.fromClassName, this.getClass().getName());
            it3.putExtra("startActivityWhenFinish", 2);
            it3.setAction("action_weather2_" + System.currentTimeMillis());
            it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent weatherIntent = PendingIntent.getActivity(context, 0, it3, 0);
            rv.setOnClickPendingIntent(R.id.img_widgetweather4x1, weatherIntent);

            awm.updateAppWidget(appWidgetIds[i], rv);
        }
    }
}
