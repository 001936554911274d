/*
 * Each update broadcast, when widgets of this kind are placed, starts a worker thread that fills
 * the shared monthDays list. notifyMonthLoaded then posts message 0 to the main-thread handler.
 * updateWidget paints every placed widget from the year and month that loadMonth stored on this
 * same instance, so a load must have run first. Each widget's background comes from its own saved
 * style, and myWidget_Month.fillMonthGrid draws the grid. A tap on the grid or the title opens
 * ECalendar.
 */
package cn.ralvitor.ecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The 4x4 month widget: the current month's grid with lunar days, festivals and event dots. The
 * days are loaded into monthDays by MonthWidgetLoadTask, which then calls notifyMonthLoaded, and
 * NewWidgetMonthHandler draws them on the main thread.
 */
public class NewWidget_Month extends AppWidgetProvider {
    /** Broadcast by ConfigureNewMonthActivity once a style is saved. */
    public static final String ACTION_UPDATE = "cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.UPDATE";
    /**
     * Static so the worker task and later broadcasts share the application context, which outlives
     * any single receiver call.
     */
    static Context widgetContext;
    /** Blank days before the 1st, then the month's days */
    static ArrayList<DayInfo> monthDays = new ArrayList<DayInfo>();
    AppSettings settings;
    ECalendarPrefs prefs;
    Handler handler = new NewWidgetMonthHandler(this);
    int year;
    int month;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before anything else because loadMonth and the load task both read it.
        widgetContext = context.getApplicationContext();
        prefs = ECalendarPrefs.getInstance(context);
        String action = intent.getAction();
        // Returns here for a deletion, after its style entry is removed, and also when no widget
        // of this provider is placed.
        if (action == null || !myWidget.isForPlacedWidgets(context, intent, NewWidget_Month.class))
            return;
        // The other month widget's ACTION_UPDATE also reloads this one, as do date, time and
        // time-zone changes that can move today into another month.
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || action.equals(ACTION_UPDATE)
                || action.equals(myWidget_Month.ACTION_UPDATE)
                || action.equals("android.intent.action.DATE_CHANGED")
                || action.equals("android.intent.action.TIME_SET")
                || action.equals("android.intent.action.TIMEZONE_CHANGED")
                || action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")
                || action.equals("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")
                || action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA")) {
            loadMonth();
        }
    }

    /**
     * Loads the current month on a worker thread; the task pads the list by the week day of the
     * 1st (Calendar.DAY_OF_WEEK, 1 for Sunday).
     */
    void loadMonth() {
        settings = AppSettings.getInstance(widgetContext);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        // Converts back to Calendar's 0-based month, and setting day 1 makes DAY_OF_WEEK below
        // refer to the 1st.
        c.set(year, month - 1, 1);
        new Thread(new MonthWidgetLoadTask(this, widgetContext, c.get(Calendar.DAY_OF_WEEK))).start();
    }

    void notifyMonthLoaded() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Draws every placed 4x4 month widget from monthDays.
     */
    public synchronized void updateWidget(Context context) {
        if (context == null)
            return;
        // prefs and settings are fetched here on first use if onReceive or loadMonth has not
        // already set them.
        if (prefs == null)
            prefs = ECalendarPrefs.getInstance(context);
        if (settings == null)
            settings = AppSettings.getInstance(context);
        int weekStart = settings.getDisplayMode();
        Calendar first = Calendar.getInstance();
        first.set(year, month - 1, 1);
        // Days between the week's first column and the 1st. With the 1st on a Wednesday
        // (DAY_OF_WEEK 4), weekStart 0 gives (4-1-0+7)%7 = 3 and weekStart 1 gives 2. Adding 7
        // keeps the value non-negative before the modulo.
        int firstOffset = (first.get(Calendar.DAY_OF_WEEK) - 1 - weekStart + 7) % 7;
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        int[] ids = awm.getAppWidgetIds(new ComponentName(context, NewWidget_Month.class));
        for (int i = 0; i < ids.length; i++) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_newmonth);
            rv.setImageViewResource(R.id.imageView_widget_newmonth_bg, myWidget.backgroundFor(prefs, ids[i]));
            rv.setTextViewText(R.id.tv_widget_month_title, year + "年" + month + "月");
            // This widget always shows the current month.
            rv.setViewVisibility(R.id.tv_widget_month_prev, View.INVISIBLE);
            rv.setViewVisibility(R.id.tv_widget_month_next, View.INVISIBLE);
            myWidget_Month.fillMonthGrid(context, rv, year, month, weekStart, firstOffset, monthDays);

            Intent open = new Intent(context, ECalendar.class);
            open.putExtra(ECalendar.fromClassName, NewWidget_Month.class.getName());
            // A distinct action on each build makes this a new PendingIntent rather than one
            // matching, and reusing, an earlier one.
            open.setAction("widget_newmonth_" + System.currentTimeMillis());
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.widget_month_click, pi);
            rv.setOnClickPendingIntent(R.id.tv_widget_month_title, pi);
            awm.updateAppWidget(ids[i], rv);
        }
    }
}
