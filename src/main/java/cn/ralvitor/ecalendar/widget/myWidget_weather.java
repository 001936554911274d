package cn.ralvitor.ecalendar.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.SearchAllDataActivityNew;
import cn.ralvitor.ecalendar.SplashView;
import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CalendarDataManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.FestivalManager;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.api.WeatherApi;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ImageFileUtil;
import cn.ralvitor.ecalendar.manager.ImageLoader;
import cn.ralvitor.ecalendar.nongliManager.CnJieQiManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.service.MyService;
import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRichNoteActivity;
import cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;
import cn.ralvitor.ecalendar.tools.todo.TodoEditActivity;
import cn.ralvitor.ecalendar.widget.render.WidgetData;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class myWidget_weather extends AppWidgetProvider {
    ECalendarPrefs prefs;
    Context context;
    String[] shiChenNames = new String[]{"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * An AppWidgetProvider instance is created for each broadcast. Anything that must survive
     * between broadcasts, such as the ad list, loader and the fields below, is therefore static.
     * Instance fields like prefs and context are set again on each call.
     */
    static ArrayList<AdItem> adList;
    private static ImageLoader imageLoader;

    class AdItem {
        public boolean visible = false;
        public String imagePath;
        public AdDexBean adData;

        AdItem() {
        }
    }

    private String shiChenName = "";
    Handler handler = new WeatherMessageHandler(this);
    private static int year = 2012;
    private static int lunarYear = 2012;
    static String currentDate = "";
    static String currentTime = "";
    static long lastUpdateTime = 0;
    static cn.ralvitor.ecalendar.widget.render.WidgetLayout skinInfo = new cn.ralvitor.ecalendar.widget.render.WidgetLayout();
    static WidgetData widgetData = new WidgetData();
    static String pendingText = "";

    @Override
    public void onReceive(Context ecalendar, Intent intent) {
        // This is kept for helper methods and for the refresh threads, which read this.context.
        context = ecalendar;
        String action = intent.getAction();
        Bundle bundle;
        if (action.equals("android.appwidget.action.APPWIDGET_DELETED")) {
            bundle = intent.getExtras();
            // The widget id is read back through toString so that either a numeric or a string
            // extra parses.
            int appWidgetId = Integer.valueOf(bundle.get("appWidgetId").toString()).intValue();
            if (prefs == null) {
                prefs = ECalendarPrefs.getInstance(ecalendar);
            }
            // This per-widget key holds that widget's skin string (see updateAllWidgets). It is
            // removed so a deleted id leaves no setting behind.
            prefs.removePref("widget" + appWidgetId);
        } else if (action.equals("android.appwidget.action.APPWIDGET_DISABLED")) {
            // The last widget instance is gone, so the minute alarm is stopped and the screen
            // state is reset.
            lastCheckTime = 0;
            screenOff = false;
            cancelCheck(ecalendar);
        } else {
            // When no instance of this widget is placed, nothing is refreshed and no check alarm
            // is scheduled.
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, myWidget_weather.class));
            if (ids.length <= 0) {
                return;
            }
            if (action.equals("android.appwidget.action.APPWIDGET_UPDATE")) {
                refreshWidgets(true, true, true);
                currentDate = dateFormat.format(new Date());
                scheduleCheck(ecalendar);
            } else if (action.equals("android.intent.action.DATE_CHANGED") ||
                    action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_CHANGE_TIME_SET_24HOUR") ||
                    action.equals("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE") ||
                    action.equals("android.intent.action.TIME_SET") ||
                    action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA") ||
                    action.equals("cn.ralvitor.ecalendar_ACTION_WIDGET_NEED_REFRESH_TASK")) {
                refreshWidgets(true, true, true);
                currentDate = dateFormat.format(new Date());
            } else if (action.equals("android.intent.action.PHONE_STATE") ||
                    action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")) {
                screenOff = false;
                refreshWidgets(true, true, true);
                scheduleCheck(ecalendar);
                currentDate = dateFormat.format(new Date());
            } else if (action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGETNOTE4X2_STARDIALOG")) {
                refreshWidgets(true, true, true);
                currentDate = dateFormat.format(new Date());
                if (prefs == null) {
                    prefs = ECalendarPrefs.getInstance(ecalendar);
                }
                if (prefs.isWidgetDialogShow()){
                    Intent pushIntent = new Intent(context, WidgetDialog.class);
                    pushIntent.setAction("widgetdialog" + System.currentTimeMillis());
                    pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pushIntent);
                }
            } else if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")){
                refreshWidgets(true, true, true);
            } else if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED")) {
                refreshWidgets(true, true,true);
            } else if (action.equals("cn.ralvitor.ecalendar_CN_ETOUCH_ECALENDAR_WIDGET_SKIN_CHANGE")) {
                if (skinInfo != null) {
                    skinInfo.position = "";
                }
                refreshWidgets(true, true, false);
            } else if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK")) {
                // A check is handled if no SCREEN_OFF is on record, or if the screen is actually
                // on. The second case catches a SCREEN_ON broadcast that never arrived.
                if (!screenOff || AppUtils.isScreenOn(context)) {
                    screenOff = false;
                    AppUtils.log("dev 1111 " + SystemClock.elapsedRealtime() + " -- " + lastCheckTime + "  " + (SystemClock.elapsedRealtime() - lastCheckTime));
                    AppUtils.log("dev 22222 " + intent.getStringExtra("dev"));
                    // The check broadcast is acted on at most once per minute, with 2 seconds of
                    // slack: 58000 ms counts as a full minute, so an alarm that fires slightly
                    // early still runs. A second check inside that window is dropped and schedules
                    // nothing.
                    if (SystemClock.elapsedRealtime() - lastCheckTime >= (60000 - 2000)) {
                        AppUtils.log("dev 33333");
                        lastCheckTime = SystemClock.elapsedRealtime();
                        checkUpdate();
                        scheduleCheck(ecalendar);
                    }
                }
            } else if (action.equals("cn.ralvitor.ecalendar_CN_ETOUCH_ECALENDAR_WEATHERWIDGET_SDCARD_CHANGE")) {
                // While the SD card is unmounted, auto update is turned off and a prompt replaces
                // the widget. Remounting turns auto update back on and redraws.
                if (!ImageFileUtil.isSdcardMounted()) {
                    AppSettings.getInstance(context).setAutoUpdate(false);
                    showSdcardPrompt(ecalendar);
                } else {
                    AppSettings.getInstance(context).setAutoUpdate(true);
                    refreshWidgets(true, true, true);
                }
            } else if (action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_OFF")) {
                // lastCheckTime is reset so the first check after the screen comes back on passes
                // the one-minute gate at once.
                lastCheckTime = 0;
                screenOff = true;
                cancelCheck(ecalendar);
            } else if (action.equals("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_AD_UPDATE")){
                // This ad refresh is the only caller that passes isClear true. It redraws
                // drawables only.
                startRefresh(true, false, false,true);
            }
        }
    }

    private static long lastCheckTime = 0;
    private static boolean screenOff = false;
    public void scheduleCheck(Context context) {
        try {
            startMyService();
            // The old alarm is cancelled first so only one pending check exists. Its PendingIntent
            // matches the new one because the action and request code 0 are the same.
            cancelCheck(context);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent checkIntent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK");
            // The action and request code 0 must stay identical to those in cancelCheck, or that
            // cancel will no longer match this alarm.
            PendingIntent piCheck = PendingIntent.getBroadcast(context, 0, checkIntent, 0);
            // fire at the start of the next minute
            long tmptime = SystemClock.elapsedRealtime() + (60000 - System.currentTimeMillis() % 60000);
            AppUtils.log("dev 44444 " + tmptime + " ---" + (60000 - System.currentTimeMillis() % 60000));
            // ELAPSED_REALTIME is not a wakeup alarm, so while the device sleeps the check is held
            // until it next wakes. Each delivered check schedules the next one, which keeps the
            // per-minute chain going.
            AppUtils.setAlarm(am, AlarmManager.ELAPSED_REALTIME, tmptime, piCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void cancelCheck(Context context) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent checkIntent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK");
            PendingIntent piCheck = PendingIntent.getBroadcast(context, 0, checkIntent, 0);
            am.cancel(piCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startMyService() {
        try {
            Intent i = new Intent(context, MyService.class);
            context.startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkUpdate() {
        String nowDate = dateFormat.format(System.currentTimeMillis());
        // There are three paths. A date change triggers a full refresh. When the same city was
        // loaded within the last 3 hours (60*60*3*1000 = 10800000 ms), the widget is redrawn only
        // if the HH:mm text changed, with no data reload. Otherwise the data is reloaded and the
        // 3-hour window restarts.
        if (!currentDate.equals(nowDate)) {
            currentDate = nowDate;
            refreshWidgets(true, true, true);
        } else if (AppSettings.getInstance(context).getCityPairSecond().equals(widgetData.cityCode) &&
                System.currentTimeMillis() - lastUpdateTime <= 60 * 60 * 3 * 1000) {
            if (!currentTime.equals(timeFormat.format(System.currentTimeMillis()))) {
                currentTime = timeFormat.format(System.currentTimeMillis());
                refreshWidgets(true, false, false);
            }
        } else {
            lastUpdateTime = System.currentTimeMillis();
            refreshWidgets(true, false, true);
        }
    }

    public synchronized void updateShiChen() {
        Date date = new Date(System.currentTimeMillis());
        int hour = date.getHours();
        int min = date.getMinutes();
        // Each shichen covers two hours and begins at an odd hour. For example, hour 23 gives
        // (23+1)/2 = 12 and 12 % 12 = 0, which is 子. Hour 0 also gives 0. Hours 1 and 2 give 1,
        // which is 丑. The % 12 keeps 23 inside the 12-entry array.
        widgetData.shiChen = shiChenNames[(hour + 1) / 2 % 12] + context.getString(R.string.shijian_shi);
        shiChenName = AppUtils.getAmPmText(ApplicationManager.appContext, hour);
        if (DateFormat.is24HourFormat(ApplicationManager.appContext)) {
            widgetData.hour = hour;
            widgetData.minute = min;
            // amPm is 1 before noon and 2 from noon on, in both modes. updateAllWidgets treats 0
            // as showing the shichen alone.
            if (hour < 12) {
                widgetData.amPm = 1;
            } else {
                widgetData.amPm = 2;
            }
        } else {
            if (hour < 12) {
                widgetData.amPm = 1;
            } else {
                widgetData.amPm = 2;
            }
            // In 12-hour mode, hours 0 to 12 are kept as they are and 13 to 23 wrap, so 13 becomes
            // 1 and 23 becomes 11.
            if (hour < 13) {
                widgetData.hour = hour;
            } else {
                widgetData.hour = hour % 12;
            }
            widgetData.minute = min;
        }
    }

    public synchronized void updateLunar() {
        CnNongLiManager nongLiManager = new CnNongLiManager();
        Calendar calendar = Calendar.getInstance();
        int nyear, nmonth, nday;
        nyear = calendar.get(Calendar.YEAR);
        nmonth = calendar.get(Calendar.MONTH) + 1;
        nday = calendar.get(Calendar.DATE);
        long[] nl;
        nl = nongLiManager.calGongliToNongli(nyear, nmonth, nday);
        widgetData.year = nyear;
        widgetData.month = nmonth;
        widgetData.day = nday;
        widgetData.weekName = weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        String nm = "", nd = "";
        // These static years feed buildTaskText, which picks one of them when computing an
        // anniversary's age.
        year = nyear;
        lunarYear = (int) nl[0];
        // The lunar month and day from nl are 1-based, hence the -1. When nl[6] is 1 the month is
        // a leap month and gets the R.string.run prefix.
        nm = CnNongLiManager.lunarMonth[(int) nl[1] - 1];
        if (nl[6] == 1)
            nm = context.getString(R.string.run) + nm;
        nd = CnNongLiManager.lunarDate[(int) nl[2] - 1];
        widgetData.lunarMonth = nm;
        widgetData.lunarDay = nd;
        widgetData.ganZhiYear = nongLiManager.cyclicalm((int) nl[3]);
        widgetData.ganZhiMonth = nongLiManager.cyclicalm((int) nl[4]);
        widgetData.ganZhiDay = nongLiManager.cyclicalm((int) nl[5]);
        widgetData.zodiac = nongLiManager.AnimalsYear((int) nl[0]);
        widgetData.notice = buildNotice(nyear, nmonth, nday);
        long result[] = nongLiManager.nongliToGongli(widgetData.year, widgetData.month, widgetData.day, false);
        widgetData.yearText = AppUtils.formatYear((int) result[0], (int) result[1], (int) result[2], 1) + "年";
    }

    /**
     * This builds the notice line for today, tomorrow and the day after. Each day shows its solar
     * term and then its events. A day with neither adds nothing. When today has nothing, the
     * shujiu/shufu period is shown instead, if there is one. If all three days are empty, the
     * no-notice text is returned, so the result is never empty.
     */
    public String buildNotice(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();

        FestivalManager fm = new FestivalManager();
        // getJieQi looks up a day within this manager's year and month. That is why the manager is
        // rebuilt below whenever tomorrow or the day after falls in another month.
        CnJieQiManager jqm = new CnJieQiManager(year, month);
        ArrayList<CalendarEvent> todayEvents = fm.getDayEvents(context, year, month, day, true, false);
        if (ECalendarPrefs.getInstance(context).isShowSystemCalendar()) {
            CalendarDataManager cdm = CalendarDataManager.getInstance(context);
            ArrayList<CalendarDay> sysDays = cdm.loadDay(year, month, day);
            if (null != sysDays && sysDays.size() > 0) {
                for (CalendarDay calendarDay : sysDays) {
                    CalendarEvent tempAla = AppUtils.toCalendarEvent(calendarDay, context);
                    // System calendar entries with isRing 0 or flag 7 are left out of the
                    // notice.
                    if (tempAla.isRing != 0 && tempAla.flag != 7) {
                        todayEvents.add(tempAla);
                    }
                }
            }
        }
        String jie = jqm.getJieQi(day);
        jie = jie.trim();
        if (todayEvents.isEmpty() && jie.equals("")) {//获取今日数据
            String shuJiu[] = jqm.getShuJiuOrShufu(day);
            if (shuJiu != null && shuJiu.length > 1 && !shuJiu[1].equals("")) {
                sb.append("今天:").append(shuJiu[1]).append(" ");
            }
        } else {
            String todayTasks = buildTaskText(todayEvents);
            todayTasks = todayTasks.trim();
            if (!TextUtils.isEmpty(jie)) {
                sb.append("今天:").append(jie).append(" ");
            }
            if (!todayTasks.equals("") && todayTasks.length() > 0) {//待办事项
                if (!TextUtils.isEmpty(jie)) {

                    sb.append(todayTasks).append(" ");
                } else {
                    sb.append("今天:").append(todayTasks).append(" ");
                }
            }
        }

        Calendar cTomorrow1 = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so 31 December becomes 1 January of the
        // next year. The time of day is left at the current time and does not matter here.
        cTomorrow1.set(year, month - 1, day);
        cTomorrow1.add(Calendar.DATE, 1);
        int year1, month1, day1;
        year1 = cTomorrow1.get(Calendar.YEAR);
        month1 = cTomorrow1.get(Calendar.MONTH) + 1;
        day1 = cTomorrow1.get(Calendar.DATE);
        ArrayList<CalendarEvent> tomorrowEvents = fm.getDayEvents(context, year1, month1, day1, true, false);
        if (cTomorrow1.get(Calendar.MONTH) + 1 != month) {//如果不是同一个月再向后面加；
            jqm = new CnJieQiManager(cTomorrow1.get(Calendar.YEAR), cTomorrow1.get(Calendar.MONTH) + 1);
        }
        jie = jqm.getJieQi(cTomorrow1.get(Calendar.DATE));
        jie = jie.trim();
        if (!tomorrowEvents.isEmpty() || !jie.equals("")) {//明天
            String tomorrowTasks = buildTaskText(tomorrowEvents);
            tomorrowTasks = tomorrowTasks.trim();
            if (!jie.equals("") && jie.length() > 0) {
                sb.append("明天:" + jie + " ");
            }
            if (!tomorrowTasks.equals("") && tomorrowTasks.length() > 0) {//待办事项
                if (!jie.equals("") && jie.length() > 0) {
                    sb.append(tomorrowTasks + " ");
                } else {
                    sb.append(context.getString(R.string.tomorrow) + ":"
                            + tomorrowTasks + " ");
                }
            }
        }

        // The month of the previous step is kept so the day-after check compares against
        // tomorrow's month, not today's.
        int last_month = cTomorrow1.get(Calendar.MONTH) + 1;
        cTomorrow1.add(Calendar.DAY_OF_MONTH, 1);
        int year2, month2, day2;
        year2 = cTomorrow1.get(Calendar.YEAR);
        month2 = cTomorrow1.get(Calendar.MONTH) + 1;
        day2 = cTomorrow1.get(Calendar.DATE);
        ArrayList<CalendarEvent> dayAfterEvents = fm.getDayEvents(context, year2, month2, day2, true, false);
        if (cTomorrow1.get(Calendar.MONTH) + 1 != last_month) {//如果不是同一个月再向后面加；
            jqm = new CnJieQiManager(cTomorrow1.get(Calendar.YEAR), cTomorrow1.get(Calendar.MONTH) + 1);
        }
        jie = jqm.getJieQi(cTomorrow1.get(Calendar.DATE));
        jie = jie.trim();
        if (!dayAfterEvents.isEmpty() || !jie.equals("")) {//后天
            String dayAfterTasks = buildTaskText(dayAfterEvents);
            dayAfterTasks = dayAfterTasks.trim();
            if (!jie.equals("") && jie.length() > 0) {
                sb.append(context.getString(R.string.thedayaftertomorrow) + ":" + jie + " ");
            }
            if (!dayAfterTasks.equals("") && dayAfterTasks.length() > 0) {// 待办事项
                if (!jie.equals("") && jie.length() > 0) {
                    sb.append(dayAfterTasks + " ");
                } else {
                    sb.append(context.getString(R.string.thedayaftertomorrow) + ":"
                            + dayAfterTasks + " ");
                }
            }
        }
        if (sb.length() == 0)
            sb.append(context.getString(R.string.no_notice_no_task));
        return sb.toString();
    }

    /**
     * Events are walked from last to first, so the last event in the list appears first in the
     * text. Types 8002 add nothing. Types not named below add only their title.
     */
    public String buildTaskText(ArrayList<CalendarEvent> ca) {
        StringBuilder result = new StringBuilder();
        for (int i = ca.size() - 1; i >= 0; i--) {
            CalendarEvent event = ca.get(i);
            if (event.subCatId == 1003 || event.subCatId == 1004 || event.subCatId == 1005) {
                // Events with dateType 1 count their age from the Gregorian year; all others use
                // the lunar year. For example, a current year of 2020 and a startYear of 1990 pass
                // 30 to ageText. A startYear of 0 or less shows no age.
                int tmpYear = (event.isNormal == 1) ? year : lunarYear;
                if (event.subCatId == 1003) {
                    result.append(event.title);
                    if (event.startYear > 0) {
                        result.append(AppUtils.ageText(tmpYear - event.startYear, event.subCatId));
                    } else {
                        result.append(" ");
                    }
                } else if (event.subCatId == 1004) {
                    if (TextUtils.isEmpty(event.title)) {
                        // This writes the default name back into the event object itself, not only
                        // into the text.
                        event.title = context.getString(R.string.catid_name5);
                    }
                    if (event.startYear > 0) {
                        result.append(event.title
                                + AppUtils.ageText(tmpYear - event.startYear, event.subCatId));
                    } else {
                        result.append(event.title);
                    }
                } else {
                    result.append(event.title + " ");
                }
                continue;
            } else if (event.subCatId == 1000) {
                boolean isAllDay = false;
                JSONObject json = null;
                try {
                    // If dataJson is malformed or lacks isAllDayTask, the task is treated as
                    // timed.
                    json = new JSONObject(event.data);
                    if (json.has("isAllDayTask")) {
                        isAllDay = json.getBoolean("isAllDayTask");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isAllDay) {
                    result.append("10:00" + event.title + " ");
                } else {
                    String time = AppUtils.twoDigits(event.startHour) + ":" + AppUtils.twoDigits(event.startMinute);
                    result.append(time + "-" + event.title + " ");
                }
            } else if (event.subCatId == 8001) {
                // Type 8001 events are expected to be CalendarRecordBean. When the title is empty,
                // the content is shown instead.
                CalendarRecordBean bean = (CalendarRecordBean) event;
                if (bean.recordBean != null && bean.recordBean.is_allday == 1) {
                    result.append((TextUtils.isEmpty(event.title) ? event.note : event.title) + " ");
                } else {
                    result.append(AppUtils.twoDigits(event.startHour) + ":" + AppUtils.twoDigits(event.startMinute) + "-" + (TextUtils.isEmpty(event.title) ? event.note : event.title) + " ");
                }
            } else if (event.subCatId != 8002) {
                result.append(event.title + " ");
            }
        }
        return result.toString();
    }

    /**
     * The network is tried first, and the cached copy is read only if that throws. With an empty
     * city name or code, neither is tried, and a WeatherInfo with no forecasts leads to the
     * "请更新天气" prompt.
     */
    public synchronized void loadWeather(String city, String cityCode) {
        widgetData.cityName = city;
        widgetData.cityCode = cityCode;
        WeatherInfo w = null;
        if (!widgetData.cityName.equals("") && !widgetData.cityCode.equals("")) {
            try {
                w = WeatherApi.getWeather(context, city, cityCode);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    w = WeatherApi.loadCachedWeather(context, cityCode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (w == null) w = new WeatherInfo();
        if (w.dayForecasts.size() > 0) {
            int i = w.getTodayWeatherIndex();
            // If today's index is out of range, the weather fields keep the values from the
            // previous load.
            if (i < w.dayForecasts.size()) {
                ForecastDay today = w.dayForecasts.get(i);
                boolean isDay = AppUtils.isDaytime(today);
                widgetData.dayWeatherCode = today.dayIcon;
                widgetData.nightWeatherCode = today.nightIcon;
                if (isDay) {
                    widgetData.weatherDesc = today.dayType;
                    widgetData.wind = w.windDirection + w.wind;
                } else {
                    widgetData.weatherDesc = today.nightType;
                    widgetData.wind = w.windDirection + w.wind;
                }
                widgetData.updateTime = w.time;

                // Both the "°C" and the "℃" spelling are stripped so only the number is left for
                // the "low/high" text.
                widgetData.highTemp = today.high.replace("°C", "").replace("℃", "");
                widgetData.lowTemp = today.low.replace("°C", "").replace("℃", "");
                widgetData.temperature = w.temperature;
                if (w.airQuality != null) {
                    widgetData.airQuality = w.airQuality.aqi;
                    widgetData.pm25 = w.airQuality.pm25;
                } else {
                    widgetData.airQuality = "";
                    widgetData.pm25 = "";
                }
                widgetData.lifeIndex = w.findLifeIndexByName()[1];
                widgetData.humidity = w.humidity;
                widgetData.isDay = isDay;//true为白天
                // The icon is looked up by the code for the current half of the day, with the
                // description text passed along as well.
                int index = WeatherIconMapper.indexByCodeOrName(isDay ? widgetData.dayWeatherCode : widgetData.nightWeatherCode, widgetData.weatherDesc, AppUtils.getDayNightFlag(today));
                widgetData.weatherIcon = WeatherIconMapper.altIconResIds[index];
            }
        } else {
            widgetData.weatherDesc = "请更新天气";
            widgetData.weatherIcon = R.drawable.weather_no;
        }
    }

    public synchronized void refreshWidgets(boolean updateDrawable, boolean updateText, boolean updateData) {
        startRefresh(updateDrawable, updateText, updateData, false);
    }

    /**
     * The work runs on a new WeatherUpdateThread, and this method returns at once. synchronized
     * covers only starting the thread.
     */
    public synchronized void startRefresh(boolean updateDrawable, boolean updateText, boolean updateData, boolean isClear) {
        WeatherUpdateThread t = new WeatherUpdateThread(this, updateDrawable, updateText, updateData, isClear);
        t.start();
    }

    public synchronized void showSdcardPrompt(Context context) {
        if (!AppSettings.getInstance(context).getLoginTokenRaw().equals("")) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather_custom);
            views.setImageViewResource(R.id.imageView_widget_weather_bg, 8);
            views.setViewVisibility(R.id.imageView1, View.GONE);
            views.setViewVisibility(R.id.imageView2, View.GONE);
            views.setViewVisibility(R.id.imageView3, View.GONE);
            views.setViewVisibility(R.id.imageView4, View.GONE);
            views.setViewVisibility(R.id.linearLayout_widget_prompt, View.VISIBLE);
            views.setTextViewText(R.id.textView_prompt, this.context.getText(R.string.widget_prompt));
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, myWidget_weather.class);
            appWidgetManager.updateAppWidget(thisWidget, views);
        }
    }

    /**
     * The per-widget pref string is the skin type ("0" or "1") followed by an alpha value from 0
     * to 255, turned into a percentage. For example, "0128" gives skin 0 and 128*100/255 = 50,
     * which picks widget_w_5. A suffix that does not parse gives 0. Any other skin type leaves the
     * background unset.
     */
    public synchronized void updateAllWidgets(Context context) {
        if (prefs == null) {
            prefs = ECalendarPrefs.getInstance(context);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, myWidget_weather.class);
        int[] ids = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int j = 0; j < ids.length; j++) {
            int appWidgetId = ids[j];
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather);
            String result = prefs.getPrefString("widget" + appWidgetId);
            if (!TextUtils.isEmpty(result)) {
                String skinType = result.substring(0, 1);
                String future = "";
                int size = 0;
                if (result.length() > 1) {
                    future = result.substring(1, result.length());
                }
                try {
                    size = Integer.valueOf(future).intValue() * 100 / 255;
                } catch (Exception e) {
                }
                if (skinType.equals("0")) {
                    // The buckets are: 0 gives widget_0, 1-14 give level 1, 15-24 give 2, and so
                    // on in steps of ten up to 85-94 for 9. 95 and above give 10.
                    if (size == 0) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_0);
                    } else if (size > 0 && size < 15) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_w_1);

                    } else if (14 < size && size < 25) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_w_2);

                    } else if (24 < size && size < 35) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_w_3);

                    } else if (34 < size && size < 45) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_w_4);

                    } else if (44 < size && size < 55) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_w_5);

                    } else if (54 < size && size < 65) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_w_6);

                    } else if (64 < size && size < 75) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_w_7);

                    } else if (74 < size && size < 85) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_w_8);

                    } else if (84 < size && size < 95) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_w_9);

                    } else {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_w_10);

                    }
                } else if (skinType.equals("1")) {
                    if (size == 0) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_0);
                    } else if (size > 0 && size < 15) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_b_1);

                    } else if (14 < size && size < 25) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_b_2);

                    } else if (24 < size && size < 35) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_b_3);

                    } else if (34 < size && size < 45) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_b_4);

                    } else if (44 < size && size < 55) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_b_5);

                    } else if (54 < size && size < 65) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_b_6);

                    } else if (64 < size && size < 75) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_b_7);

                    } else if (74 < size && size < 85) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_b_8);

                    } else if (84 < size && size < 95) {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_b_9);

                    } else {
                        views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_b_10);

                    }
                }
            } else {
                views.setImageViewResource(R.id.imageView_widget_weather_bg, R.drawable.widget_0);
                // A widget with no saved skin gets "00", which is skin 0 with alpha 0, the same
                // look as widget_0.
                prefs.putPrefString("widget" + appWidgetId, "00");
            }
            String dt = widgetData.month + "/" + widgetData.day;
            views.setTextViewText(R.id.tv_date, dt);
            String snl = widgetData.lunarMonth + widgetData.lunarDay;
            views.setTextViewText(R.id.tv_nl_date, snl);
            views.setTextViewText(R.id.tv_notice, widgetData.notice);
            views.setTextViewText(R.id.tv_week, widgetData.weekName);
            // The clock is drawn one digit per image. For example, 9:05 gives digits 0, 9, 0, 5.
            views.setImageViewResource(R.id.imageView1, WeatherIconMapper.iconResIds[widgetData.hour / 10]);
            views.setImageViewResource(R.id.imageView2, WeatherIconMapper.iconResIds[widgetData.hour % 10]);
            views.setImageViewResource(R.id.imageView3, WeatherIconMapper.iconResIds[widgetData.minute / 10]);
            views.setImageViewResource(R.id.imageView4, WeatherIconMapper.iconResIds[widgetData.minute % 10]);
            // An amPm of 0 shows the shichen alone. Otherwise the AM/PM text is placed in front of
            // it.
            String time = widgetData.amPm == 0 ? widgetData.shiChen : shiChenName + " " + widgetData.shiChen;
            views.setTextViewText(R.id.tv_shichen, time);
            // Without both a city name and a code, the weather text is hidden and the city slot
            // invites adding one.
            if (widgetData.cityName.equals("") || widgetData.cityCode.equals("")) {
                views.setTextViewText(R.id.tv_city, "添加城市");
                views.setViewVisibility(R.id.tv_du, View.INVISIBLE);
                views.setViewVisibility(R.id.tv_weather, View.INVISIBLE);
            } else {
                views.setTextViewText(R.id.tv_city, widgetData.cityName);
                views.setViewVisibility(R.id.tv_weather, View.VISIBLE);
                String weather = widgetData.weatherDesc + " " + widgetData.lowTemp + "/" + widgetData.highTemp;
                views.setTextViewText(R.id.tv_weather, weather);
                views.setImageViewResource(R.id.iv_weather, widgetData.weatherIcon);
                views.setViewVisibility(R.id.tv_du, View.VISIBLE);
            }

            Intent intent_calendar = new Intent(context, ECalendar.class);
            intent_calendar.putExtra(ECalendar.fromClassName, this.getClass().getName());
            intent_calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The timestamped action makes each Intent distinct under filterEquals. With request
            // code 0 and flags 0, this keeps each button from reusing another PendingIntent with
            // that one's extras.
            intent_calendar.setAction("widget_weather" + System.currentTimeMillis());
            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent_calendar, 0);
            views.setOnClickPendingIntent(R.id.rl_date, pendingIntent1);

            Intent intent_weather = new Intent(context, ECalendar.class);
            intent_weather.putExtra(SplashView.startActivityExtra, 2);
            intent_weather.putExtra(ECalendar.fromClassName, this.getClass().getName());
            intent_weather.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_weather.setAction("widget_weather1" + System.currentTimeMillis());
            PendingIntent pendingIntent7 = PendingIntent.getActivity(context, 0, intent_weather, 0);
            views.setOnClickPendingIntent(R.id.rl_weather, pendingIntent7);

            Intent intent_task = new Intent(context, ECalendar.class);
            intent_task.putExtra("currentTabPosition", 1);
            intent_task.setAction("widget_weather2" + System.currentTimeMillis());
            intent_task.putExtra(ECalendar.fromClassName, this.getClass().getName());
            intent_task.putExtra(SplashView.startActivityExtra, 100);
            intent_task.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent_task, 0);
            views.setOnClickPendingIntent(R.id.ll_task, pendingIntent2);


            // bindAdButton returns an ad's Intent for this slot, or null. On null the slot opens
            // its built-in screen.
            Intent intent_new_1 = bindAdButton(views, R.id.bt_widget_note, R.id.red_point1, 1);
            if (intent_new_1 == null) {
                intent_new_1 = new Intent(context, AddRichNoteActivity.class);
            }
            intent_new_1.putExtra("widget_value", "note_widget_4");
            intent_new_1.setAction("widgte_weather" + System.currentTimeMillis());
            PendingIntent pendingIntent_new_1 = PendingIntent.getActivity(context, 0, intent_new_1, 0);
            views.setOnClickPendingIntent(R.id.rl_widget_note, pendingIntent_new_1);

            Intent intent_new_2 = bindAdButton(views, R.id.bt_widget_remind, R.id.red_point2, 2);
            if (intent_new_2 == null) {
                intent_new_2 = new Intent(context, AddRecordActivity.class);
            }
            intent_new_2.putExtra("widget_value", "schedule_widget_4");
            intent_new_2.putExtra("type", 1);
            intent_new_2.setAction("widgte_weather_" + System.currentTimeMillis());
            PendingIntent pendingIntent_new_2 = PendingIntent.getActivity(context, 0, intent_new_2, 0);
            views.setOnClickPendingIntent(R.id.rl_widget_remind, pendingIntent_new_2);


            Intent intent_new_3 = bindAdButton(views, R.id.bt_widget_todo, R.id.red_point3, 3);
            if (intent_new_3 == null) {
                intent_new_3 = new Intent(context, TodoEditActivity.class);
            }
            intent_new_3.putExtra("widget_value", "todo_widget_4");
            PendingIntent pendingIntent_new_3 = PendingIntent.getActivity(context, 0, intent_new_3, 0);
            views.setOnClickPendingIntent(R.id.rl_widget_todo, pendingIntent_new_3);

            Intent intent_new_4 = bindAdButton(views, R.id.bt_widget_fes, R.id.red_point4, 4);
            if (intent_new_4 == null) {
                intent_new_4 = new Intent(context, AddFestivalActivity.class);
            }
            intent_new_4.putExtra("widget_value", "birthday_widget_4");
            PendingIntent pendingIntent_new_4 = PendingIntent.getActivity(context, 0, intent_new_4, 0);
            views.setOnClickPendingIntent(R.id.rl_widget_fes, pendingIntent_new_4);

            Intent intent_new_5 = bindAdButton(views, R.id.bt_widget_cam, R.id.red_point5, 5);
            if (intent_new_5 == null) {
                intent_new_5 = new Intent(context, LifePublishActivity.class);
            }
            PendingIntent pendingIntent_new_5 = PendingIntent.getActivity(context, 0, intent_new_5, 0);
            views.setOnClickPendingIntent(R.id.rl_widget_cam, pendingIntent_new_5);

            Intent intent_new_6 = bindAdButton(views, R.id.bt_widget_search, R.id.red_point6, 6);
            if (intent_new_6 == null) {
                intent_new_6 = new Intent(context, SearchAllDataActivityNew.class);
            }
            intent_new_6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent_new_6 = PendingIntent.getActivity(context, 0, intent_new_6, 0);
            views.setOnClickPendingIntent(R.id.rl_widget_search, pendingIntent_new_6);

            try {
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } catch (Exception e1) {
            }

        }

    }

    /**
     * This draws the custom-skin layout; nothing is drawn when path is empty. The clock digits
     * come from PNG files named by position and digit. For example, 14:37 loads h11, h04, m13 and
     * m07.
     */
    public synchronized void updateBackground(Context context, String path) {
        if (prefs == null) {
            prefs = ECalendarPrefs.getInstance(context);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, myWidget_weather.class);
        if (!TextUtils.isEmpty(path)) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather_custom);

            if (widgetData.cityName.equals("") || widgetData.cityCode.equals("")) {
                views.setViewVisibility(R.id.linearLayout_widget_prompt, View.VISIBLE);
                Intent intent_prompt = new Intent(context, ECalendar.class);
                intent_prompt.putExtra(ECalendar.fromClassName, this.getClass().getName());
                intent_prompt.putExtra("startActivityWhenFinish", 2);
                intent_prompt.setAction("action_weather0_" + System.currentTimeMillis());
                intent_prompt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent_prompt, 0);
                views.setTextViewText(R.id.textView_prompt, this.context.getText(R.string.widget_noCity));
                views.setOnClickPendingIntent(R.id.textView_prompt, pendingIntent1);


                views.setImageViewResource(R.id.imageView_widget_weather_bg, 8);
                views.setViewVisibility(R.id.imageView1, View.GONE);
                views.setViewVisibility(R.id.imageView2, View.GONE);
                views.setViewVisibility(R.id.imageView3, View.GONE);
                views.setViewVisibility(R.id.imageView4, View.GONE);
            } else {
                views.setViewVisibility(R.id.linearLayout_widget_prompt, View.GONE);
                Uri uri = Uri.fromFile(new File(path));
                // The resource is cleared before the file URI is set, so no earlier drawable shows
                // under the custom background.
                views.setImageViewResource(R.id.imageView_widget_weather_bg, 0);
                views.setUri(R.id.imageView_widget_weather_bg, "setImageURI", uri);
                String bitmapPath = AppSettings.getInstance(this.context).getLoginTokenRaw() + ".temp/";
                Uri ui1 = Uri.fromFile(new File(bitmapPath + "h1" + widgetData.hour / 10 + ".png"));
                views.setViewVisibility(R.id.imageView1, View.VISIBLE);
                views.setUri(R.id.imageView1, "setImageURI", ui1);
                Uri ui2 = Uri.fromFile(new File(bitmapPath + "h0" + widgetData.hour % 10 + ".png"));
                views.setViewVisibility(R.id.imageView2, View.VISIBLE);
                views.setUri(R.id.imageView2, "setImageURI", ui2);
                Uri ui3 = Uri.fromFile(new File(bitmapPath + "m1" + widgetData.minute / 10 + ".png"));
                views.setViewVisibility(R.id.imageView3, View.VISIBLE);
                views.setUri(R.id.imageView3, "setImageURI", ui3);
                Uri ui4 = Uri.fromFile(new File(bitmapPath + "m0" + widgetData.minute % 10 + ".png"));
                views.setViewVisibility(R.id.imageView4, View.VISIBLE);
                views.setUri(R.id.imageView4, "setImageURI", ui4);
            }

            Intent intent_calendar = new Intent(context, ECalendar.class);
            intent_calendar.putExtra(ECalendar.fromClassName, this.getClass().getName());
            intent_calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_calendar.setAction("action_weather1_" + System.currentTimeMillis());
            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent_calendar, 0);
            views.setOnClickPendingIntent(R.id.textView1, pendingIntent1);

            Intent intent_weather = new Intent(context, ECalendar.class);
            intent_weather.putExtra(ECalendar.fromClassName, this.getClass().getName());
            intent_weather.putExtra("startActivityWhenFinish", 2);
            intent_weather.setAction("action_weather2_" + System.currentTimeMillis());
            intent_weather.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent_weather, 0);
            views.setOnClickPendingIntent(R.id.textView2, pendingIntent2);

            Intent intent_sign = new Intent(context, ECalendar.class);
            intent_sign.putExtra(ECalendar.fromClassName, this.getClass().getName());
            intent_sign.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_sign.setAction("action_weather3_" + System.currentTimeMillis());
            PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 0, intent_sign, 0);
            views.setOnClickPendingIntent(R.id.textView3, pendingIntent3);

            Intent intent_add_schedule = new Intent(context, AddRecordActivity.class);
            intent_add_schedule.putExtra("type", 1);
            intent_add_schedule.setAction("action_weather_" + System.currentTimeMillis());
            intent_add_schedule.putExtra("widget_value", "schedule_widget_4");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_add_schedule, 0);
            views.setOnClickPendingIntent(R.id.textView4, pendingIntent);

            try {

                appWidgetManager.updateAppWidget(thisWidget, views);
            } catch (Exception e) {
            }


        }
    }

    /**
     * This rebuilds the static ad list from the ad data for "widgetLink". isNew also logs a view
     * event per ad. When no ads come back, isNew drops the list; otherwise only the red-point
     * state of the kept items is recomputed.
     */
    void loadAds(boolean isNew) {
        try {
            if (peacockManager == null) {
                peacockManager = PeacockManager.getInstance(context,
                        AppConstants.exitPageDir);
            }
            String jsonData = peacockManager.getCommonADJSONData(
                    ApplicationManager.appContext, 32, "widgetLink");
            if (prefs == null) {
                prefs = ECalendarPrefs.getInstance(context);
            }
            AdList adBeanList = AdList.fromJson(jsonData, prefs);
            if (adBeanList != null && adBeanList.items != null && adBeanList.items.size() > 0) {
                adList = new ArrayList<>();
                for (int i = 0; i < adBeanList.items.size(); i++) {
                    AdItem tmpItem = new AdItem();
                    adList.add(tmpItem);
                    AdDexBean adDexBean = adBeanList.items.get(i);
                    tmpItem.adData = adDexBean;
                    if (isNew) {
                        ADEventBean eventBean = new ADEventBean("view", System.currentTimeMillis(), adDexBean.id, 31, adDexBean.isAnchor);
                        eventBean.pos = "-31.1." + (i + 1);
                        peacockManager.addAdEventUGC(context, eventBean);
                    }
                    boolean isRead = false;
                    String widget_id_time = ECalendarPrefs.getInstance(context).getWidget(adDexBean.id + "," + adDexBean.redRemindTime);
                    try {
                        if (TextUtils.isEmpty(widget_id_time)) {
                            isRead = false;
                        } else {
                            // The stored value is "id,redRemindTime". A value with fewer than two
                            // parts makes strTime[1] throw, which the catch absorbs, leaving
                            // isRead false.
                            String[] strTime = TextUtils.split(widget_id_time, ",");
                            if (TextUtils.equals(strTime[0], String.valueOf(adDexBean.id)) &&
                                    TextUtils.equals(strTime[1], String.valueOf(adDexBean.redRemindTime))) {
                                isRead = true;
                            } else {
                                isRead = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The red point shows once redRemindTime has passed and this exact id/time
                    // pair has not been recorded as read.
                    if (System.currentTimeMillis() >= adDexBean.redRemindTime
                            && isRead == false) {
                        tmpItem.visible = true;
                    } else {
                        tmpItem.visible = false;
                    }
                    if (imageLoader == null) {
                        imageLoader = new ImageLoader(context);
                    }
                    if (!TextUtils.isEmpty(adDexBean.iconUrl)) {
                        imageLoader.loadFileAsync(adDexBean.iconUrl, new WeatherCityCallback(this, tmpItem));
                    }
                }
            } else {
                if (adList != null) {
                    if (isNew) {
                        adList.clear();
                        adList = null;
                    } else {
                        for (int i = 0; i < adList.size(); i++) {
                            AdItem tmpItem = adList.get(i);
                            if (tmpItem != null && tmpItem.adData != null) {
                                boolean isRead = false;
                                String widget_id_time = ECalendarPrefs.getInstance(context).getWidget(tmpItem.adData.id + "," + tmpItem.adData.redRemindTime);
                                try {
                                    if (TextUtils.isEmpty(widget_id_time)) {
                                        isRead = false;
                                    } else {
                                        String[] strTime = TextUtils.split(widget_id_time, ",");
                                        if (TextUtils.equals(strTime[0], String.valueOf(tmpItem.adData.id)) &&
                                                TextUtils.equals(strTime[1], String.valueOf(tmpItem.adData.redRemindTime))) {
                                            isRead = true;
                                        } else {
                                            isRead = false;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (System.currentTimeMillis() >= tmpItem.adData.redRemindTime
                                        && isRead == false) {
                                    tmpItem.visible = true;
                                } else {
                                    tmpItem.visible = false;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This returns the first ad whose fixOrder matches a button slot from 1 to 6, or null.
     */
    private AdItem findAdItem(int fixOrder) {
        if (adList != null && adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                if (adList.get(i).adData != null && adList.get(i).adData.fixOrder == fixOrder) {
                    return adList.get(i);
                }
            }
        }
        return null;
    }

    private PeacockManager peacockManager;


    private Intent bindAdButton(RemoteViews views, int btID, int redPointId, int fixOrder) {
        Intent newIntent = null;
        try {

            AdItem tmpItem = findAdItem(fixOrder);
            // The ad image is used only when its file exists. Otherwise the slot shows its
            // built-in icon with no red point.
            if (tmpItem != null && !TextUtils.isEmpty(tmpItem.imagePath) && tmpItem.adData != null) {
                File file = new File(tmpItem.imagePath);
                if (file.exists()) {
                    Uri ui = Uri.fromFile(new File(tmpItem.imagePath));
                    views.setUri(btID, "setImageURI", ui);

                    if (tmpItem.visible) {
                        views.setViewVisibility(redPointId, View.VISIBLE);
                    } else {
                        views.setViewVisibility(redPointId, View.INVISIBLE);
                    }
                    if (TextUtils.equals(tmpItem.adData.returnType, "post")) {
                        newIntent = new Intent(context, LifeDetailsActivity.class);
                        newIntent.putExtra("tid", String.valueOf(tmpItem.adData.postId));
                        newIntent.putExtra("md", 31);
                        newIntent.putExtra("ad_item_id", tmpItem.adData.id);
                        newIntent.putExtra("is_anchor", tmpItem.adData.isAnchor);
                        newIntent.putExtra("pos", "-31.1." + (fixOrder + 1));
                        newIntent.setAction("widgetIdAndTime" + tmpItem.adData.id + System.currentTimeMillis());
                    } else if (!TextUtils.isEmpty(tmpItem.adData.clickUrl) &&
                            !AppUtils.openSpecialUrl(context, tmpItem.adData.clickUrl)) {
                        newIntent = new Intent(context, WebViewActivity.class);
                        newIntent.putExtra("webUrl", tmpItem.adData.clickUrl);
                        newIntent.putExtra("webTitle", tmpItem.adData.title);
                        newIntent.putExtra("md", 31);
                        newIntent.putExtra("ad_item_id", tmpItem.adData.id);
                        newIntent.putExtra("is_anchor", tmpItem.adData.isAnchor);
                        newIntent.setAction("widgetIdAndTime" + tmpItem.adData.id + System.currentTimeMillis());
                    }
                    if (tmpItem.visible && newIntent != null) {
                        // This pair uses the same "id,redRemindTime" format that loadAds compares
                        // against, so the red point can be cleared after the click.
                        newIntent.putExtra("widgetIdAndTime", tmpItem.adData.id + "," + tmpItem.adData.redRemindTime);
                    }
                } else {
                    views.setViewVisibility(redPointId, View.INVISIBLE);
                    // fixOrder must be between 1 and 6 to index funIconIds.
                    views.setImageViewResource(btID, funIconIds[fixOrder - 1]);
                }
            } else {
                views.setImageViewResource(btID, funIconIds[fixOrder - 1]);
                views.setViewVisibility(redPointId, View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            views.setImageViewResource(btID, funIconIds[fixOrder - 1]);
            views.setViewVisibility(redPointId, View.INVISIBLE);
        } finally {
            // Returning from finally discards any exception, so callers always get either an
            // Intent or null.
            return newIntent;
        }
    }

    private int funIconIds[] = {R.drawable.ic_fun_note, R.drawable.ic_fun_remind, R.drawable.ic_fun_todo, R.drawable.ic_fun_birthday, R.drawable.ic_fun_sns, R.drawable.ic_fun_search};
}
