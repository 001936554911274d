package cn.ralvitor.ecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.FestivalManager;
import cn.ralvitor.ecalendar.nongliManager.CnJieQiManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The one-day 4x1 widget: today's date and week day, the lunar date with its stems and branches,
 * and a line with the day's solar term, festivals and events. The data is loaded on
 * MyWidgetUpdateThread (or MyWidgetReloadThread after the configure screen) and drawn by
 * MyWidgetHandler on the main thread.
 */
public class myWidget extends AppWidgetProvider {
    /** Broadcast by ConfigureDayActivity once a style is saved. */
    public static final String ACTION_DIALOG = "cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET4X1_STARTDIALOG";
    static Context widgetContext;
    Handler handler = new MyWidgetHandler(this);
    ECalendarPrefs prefs;
    String[] weekNames = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    int year, month, day;
    String weekText = "";
    String lunarText = "";
    String ganZhiText = "";
    String noticeText = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        widgetContext = context.getApplicationContext();
        String action = intent.getAction();
        if (action == null || !isForPlacedWidgets(context, intent, myWidget.class))
            return;
        if (action.equals(ACTION_DIALOG)) {
            new MyWidgetReloadThread(this).start();
            showWidgetDialog(context);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || action.equals("android.intent.action.DATE_CHANGED")
                || action.equals("android.intent.action.TIME_SET")
                || action.equals("android.intent.action.TIMEZONE_CHANGED")
                || action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")
                || action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged")
                || action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA")
                || action.equals("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")) {
            new MyWidgetUpdateThread(this).start();
        }
    }

    /**
     * The start of onReceive shared by the day, month, 4x4 month and weather2 widgets: a deleted
     * widget's style entry "widget<id>" goes with it. Whether the broadcast is still to be
     * handled: it is no deletion and the provider has widgets placed.
     */
    static boolean isForPlacedWidgets(Context context, Intent intent, Class<?> provider) {
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            ECalendarPrefs.getInstance(context).removePref("widget" + appWidgetId);
            return false;
        }
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider));
        return ids != null && ids.length > 0;
    }

    /** Once a style is saved: the hint dialog, unless it is turned off. */
    static void showWidgetDialog(Context context) {
        if (ECalendarPrefs.getInstance(context).isWidgetDialogShow()) {
            Intent dialog = new Intent(context, WidgetDialog.class);
            dialog.setAction("widgetdialog" + System.currentTimeMillis());
            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog);
        }
    }

    /**
     * Reads today's date, its lunar date and the day's events. Runs on a worker thread because
     * the events come from the database.
     */
    void loadData() {
        Context context = widgetContext;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        weekText = weekNames[c.get(Calendar.DAY_OF_WEEK) - 1];

        CnNongLiManager nongLiManager = new CnNongLiManager();
        long[] nl = nongLiManager.calGongliToNongli(year, month, day);
        // [1] and [2] are the 1-based lunar month and day; [6] is 1 in a leap month.
        String lunarMonth = CnNongLiManager.lunarMonth[(int) nl[1] - 1];
        if (nl[6] == 1)
            lunarMonth = context.getString(R.string.run) + lunarMonth;
        lunarText = lunarMonth + CnNongLiManager.lunarDate[(int) nl[2] - 1];
        ganZhiText = nongLiManager.cyclicalm((int) nl[3]) + "年 " + nongLiManager.cyclicalm((int) nl[4]) + "月 "
                + nongLiManager.cyclicalm((int) nl[5]) + "日 【" + nongLiManager.AnimalsYear((int) nl[0]) + "年】";

        StringBuilder sb = new StringBuilder();
        CnJieQiManager jqm = new CnJieQiManager(year, month);
        String jieQi = jqm.getJieQi(day).trim();
        if (!TextUtils.isEmpty(jieQi))
            sb.append(jieQi).append(" ");
        try {
            ArrayList<CalendarEvent> events = new FestivalManager().getDayEvents(context, year, month, day, true, false);
            for (CalendarEvent event : events) {
                String title = TextUtils.isEmpty(event.title) ? event.note : event.title;
                if (!TextUtils.isEmpty(title))
                    sb.append(title.trim()).append(" ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sb.length() == 0) {
            // With nothing on the day, the dog days or the nines are shown when they apply.
            String[] shuJiu = jqm.getShuJiuOrShufu(day);
            if (shuJiu != null && shuJiu.length > 1 && !TextUtils.isEmpty(shuJiu[1]))
                sb.append(shuJiu[1]);
        }
        noticeText = sb.length() == 0 ? context.getString(R.string.no_notice_no_task) : sb.toString().trim();
    }

    /**
     * Draws every placed one-day widget with the loaded data and its own background style.
     */
    public synchronized void updateWidget(Context context) {
        if (context == null)
            return;
        if (prefs == null)
            prefs = ECalendarPrefs.getInstance(context);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        int[] ids = awm.getAppWidgetIds(new ComponentName(context, myWidget.class));
        for (int i = 0; i < ids.length; i++) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);
            rv.setImageViewResource(R.id.imageView_widget_day_bg, backgroundFor(prefs, ids[i]));
            rv.setTextViewText(R.id.tv_widgetday_day, String.valueOf(day));
            rv.setTextViewText(R.id.tv_widgetday_date, year + "年" + month + "月");
            rv.setTextViewText(R.id.tv_widgetday_week, weekText);
            rv.setTextViewText(R.id.tv_widgetday_lunar, lunarText);
            rv.setTextViewText(R.id.tv_widgetday_ganzhi, ganZhiText);
            rv.setTextViewText(R.id.tv_widgetday_notice, noticeText);

            Intent open = new Intent(context, ECalendar.class);
            open.putExtra(ECalendar.fromClassName, myWidget.class.getName());
            open.setAction("widget_day_" + System.currentTimeMillis());
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            rv.setOnClickPendingIntent(R.id.widget_day_click, PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
            awm.updateAppWidget(ids[i], rv);
        }
    }

    /**
     * The background for a widget's saved style "widget<id>": one style character ('0' white,
     * '1' black) and an opacity 0-255, e.g. "1128". The opacity picks one of ten images in steps
     * of about ten percent; none saved, or opacity 0, is the clear widget_0 (and "00" is saved).
     * Shared by the day, 1x1, month and weather2 widgets.
     */
    static int backgroundFor(ECalendarPrefs prefs, int appWidgetId) {
        String style = prefs.getPrefString("widget" + appWidgetId);
        if (TextUtils.isEmpty(style)) {
            prefs.putPrefString("widget" + appWidgetId, "00");
            return R.drawable.widget_0;
        }
        int percent = 0;
        try {
            percent = Integer.valueOf(style.substring(1)) * 100 / 255;
        } catch (Exception e) {
        }
        if (percent <= 0)
            return R.drawable.widget_0;
        int level = percent < 15 ? 1 : percent >= 95 ? 10 : (percent + 5) / 10;
        int[] white = {R.drawable.widget_w_1, R.drawable.widget_w_2, R.drawable.widget_w_3, R.drawable.widget_w_4, R.drawable.widget_w_5,
                R.drawable.widget_w_6, R.drawable.widget_w_7, R.drawable.widget_w_8, R.drawable.widget_w_9, R.drawable.widget_w_10};
        int[] black = {R.drawable.widget_b_1, R.drawable.widget_b_2, R.drawable.widget_b_3, R.drawable.widget_b_4, R.drawable.widget_b_5,
                R.drawable.widget_b_6, R.drawable.widget_b_7, R.drawable.widget_b_8, R.drawable.widget_b_9, R.drawable.widget_b_10};
        return style.startsWith("0") ? white[level - 1] : black[level - 1];
    }
}
