package cn.ralvitor.ecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.FestivalManager;
import cn.ralvitor.ecalendar.nongliManager.CnJieQiManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The classic 4x3 month widget: a month grid with the lunar day (or the festival / solar term)
 * under each date, today marked, and buttons for the previous and next month. The month shown is
 * kept in ECalendarPrefs (monthWidget4X3Year / Month), since a new instance handles each
 * broadcast. Months are loaded on MonthWidgetUpdateThread, MonthDateUpdateThread (back to the
 * current month), MonthRefreshThread and MonthLoadThread (the stored month), then drawn through
 * MonthWidgetHandler.
 */
public class myWidget_Month extends AppWidgetProvider {
    /** Sent when the calendar's data, the week start or the widget's style changes. */
    public static final String ACTION_UPDATE = "cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE";
    public static final String ACTION_PREV = "cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_PREV";
    public static final String ACTION_NEXT = "cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_NEXT";
    public static final String ACTION_TODAY = "cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_TODAY";
    static Context appContext;
    ECalendarPrefs prefs;
    Handler handler = new MonthWidgetHandler(this);
    int year;
    int month;
    int weekStart = 0;
    /** Blank cells before the 1st, then one DayInfo a day */
    ArrayList<DayInfo> monthDays = new ArrayList<DayInfo>();
    int firstOffset = 0;

    static final String[] weekNames = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    static final int[] rowIds = new int[]{R.id.ll_widget_month_row0, R.id.ll_widget_month_row1, R.id.ll_widget_month_row2,
            R.id.ll_widget_month_row3, R.id.ll_widget_month_row4, R.id.ll_widget_month_row5};
    static final int[] weekIds = new int[]{R.id.tv_widget_month_w0, R.id.tv_widget_month_w1, R.id.tv_widget_month_w2,
            R.id.tv_widget_month_w3, R.id.tv_widget_month_w4, R.id.tv_widget_month_w5, R.id.tv_widget_month_w6};

    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context.getApplicationContext();
        prefs = ECalendarPrefs.getInstance(context);
        String action = intent.getAction();
        if (action == null || !myWidget.isForPlacedWidgets(context, intent, myWidget_Month.class))
            return;
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            new MonthWidgetUpdateThread(this).start();
        } else if (action.equals(ACTION_TODAY)
                || action.equals("android.intent.action.DATE_CHANGED")
                || action.equals("android.intent.action.TIME_SET")
                || action.equals("android.intent.action.TIMEZONE_CHANGED")) {
            new MonthDateUpdateThread(this).start();
        } else if (action.equals(ACTION_PREV) || action.equals(ACTION_NEXT)) {
            readStoredMonth();
            month += action.equals(ACTION_PREV) ? -1 : 1;
            if (month < 1) {
                month = 12;
                year--;
            } else if (month > 12) {
                month = 1;
                year++;
            }
            prefs.setMonthWidget4X3Year(year);
            prefs.setMonthWidget4X3Month(month);
            new MonthLoadThread(this).start();
        } else if (action.equals(ACTION_UPDATE)
                || action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")
                || action.equals("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")
                || action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA")) {
            readStoredMonth();
            new MonthRefreshThread(this).start();
        }
    }

    /** The stored month, or the current one while none is stored. */
    private void readStoredMonth() {
        year = prefs.getMonthWidget4X3Year();
        month = prefs.getMonthWidget4X3Month();
        if (year <= 0 || month < 1 || month > 12) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
        }
    }

    /**
     * Loads the days of year/month with their festivals and events, and the blank cells that
     * put the 1st under its week day (weekStart 0: weeks start on Sunday, 1: on Monday).
     */
    void loadMonthData(Context context, int weekStart) {
        this.weekStart = weekStart;
        if (year <= 0 || month < 1 || month > 12) {
            if (prefs == null)
                prefs = ECalendarPrefs.getInstance(context);
            readStoredMonth();
        }
        ArrayList<DayInfo> days;
        try {
            days = new FestivalManager().loadMonthDays(context, year, month, true, true);
        } catch (Exception e) {
            e.printStackTrace();
            days = null;
        }
        if (days == null)
            days = new ArrayList<DayInfo>();
        Calendar first = Calendar.getInstance();
        first.set(year, month - 1, 1);
        firstOffset = (first.get(Calendar.DAY_OF_WEEK) - 1 - weekStart + 7) % 7;
        for (int i = 0; i < firstOffset; i++) {
            days.add(0, new DayInfo(context));
        }
        monthDays = days;
    }

    /**
     * Draws every placed 4x3 month widget with the loaded month.
     */
    public synchronized void refreshMonthWidget(Context context) {
        if (context == null)
            return;
        if (prefs == null)
            prefs = ECalendarPrefs.getInstance(context);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        int[] ids = awm.getAppWidgetIds(new ComponentName(context, myWidget_Month.class));
        for (int i = 0; i < ids.length; i++) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_month);
            rv.setImageViewResource(R.id.imageView_widget_month_bg, myWidget.backgroundFor(prefs, ids[i]));
            rv.setTextViewText(R.id.tv_widget_month_title, year + "年" + month + "月");
            fillMonthGrid(context, rv, year, month, weekStart, firstOffset, monthDays);

            rv.setOnClickPendingIntent(R.id.tv_widget_month_prev, broadcast(context, ACTION_PREV));
            rv.setOnClickPendingIntent(R.id.tv_widget_month_next, broadcast(context, ACTION_NEXT));
            rv.setOnClickPendingIntent(R.id.tv_widget_month_title, broadcast(context, ACTION_TODAY));
            Intent open = new Intent(context, ECalendar.class);
            open.putExtra(ECalendar.fromClassName, myWidget_Month.class.getName());
            open.setAction("widget_month_" + System.currentTimeMillis());
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            rv.setOnClickPendingIntent(R.id.widget_month_click, PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
            awm.updateAppWidget(ids[i], rv);
        }
    }

    private PendingIntent broadcast(Context context, String action) {
        // Addressed to this receiver, so it arrives whatever the platform's broadcast limits.
        Intent intent = new Intent(context, myWidget_Month.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Fills the week-day header and the six rows of layout widget_month_cell cells: the date, and
     * under it the festival, the solar term, the lunar month's name on its first day, or the lunar
     * day; weekends in red, today on a highlight, a dot on days with events. Also used by
     * NewWidget_Month.
     */
    static void fillMonthGrid(Context context, RemoteViews rv, int year, int month, int weekStart, int firstOffset, ArrayList<DayInfo> days) {
        for (int i = 0; i < 7; i++) {
            int weekDay = (i + weekStart) % 7;
            rv.setTextViewText(weekIds[i], weekNames[weekDay]);
            rv.setTextColor(weekIds[i], weekDay == 0 || weekDay == 6 ? Color.rgb(255, 120, 100) : Color.WHITE);
        }
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;
        int todayDate = today.get(Calendar.DAY_OF_MONTH);
        CnNongLiManager nongLiManager = new CnNongLiManager();
        CnJieQiManager jieQiManager = new CnJieQiManager(year, month);
        int monthLength = nongLiManager.getGongliOneMonthDays(year, month);
        for (int row = 0; row < 6; row++) {
            rv.removeAllViews(rowIds[row]);
            // A sixth row is only shown when the month reaches into it.
            rv.setViewVisibility(rowIds[row], row * 7 < firstOffset + monthLength ? View.VISIBLE : View.GONE);
            for (int col = 0; col < 7; col++) {
                int index = row * 7 + col;
                int date = index - firstOffset + 1;
                RemoteViews cell = new RemoteViews(context.getPackageName(), R.layout.widget_month_cell);
                if (date < 1 || date > monthLength) {
                    cell.setTextViewText(R.id.tv_widget_month_cell_day, "");
                    cell.setTextViewText(R.id.tv_widget_month_cell_lunar, "");
                    cell.setViewVisibility(R.id.tv_widget_month_cell_dot, View.INVISIBLE);
                } else {
                    DayInfo info = index < days.size() ? days.get(index) : null;
                    String sub = info != null ? info.festival : "";
                    if (TextUtils.isEmpty(sub))
                        sub = jieQiManager.getJieQi(date).trim();
                    boolean highlight = !TextUtils.isEmpty(sub);
                    if (!highlight) {
                        long[] nl = nongLiManager.calGongliToNongli(year, month, date);
                        sub = nl[2] == 1 ? (nl[6] == 1 ? "闰" : "") + CnNongLiManager.lunarMonth[(int) nl[1] - 1]
                                : CnNongLiManager.lunarDate[(int) nl[2] - 1];
                    } else if (sub.length() > 4) {
                        sub = sub.substring(0, 4);
                    }
                    int weekDay = (col + weekStart) % 7;
                    cell.setTextViewText(R.id.tv_widget_month_cell_day, String.valueOf(date));
                    cell.setTextColor(R.id.tv_widget_month_cell_day, weekDay == 0 || weekDay == 6 ? Color.rgb(255, 120, 100) : Color.WHITE);
                    cell.setTextViewText(R.id.tv_widget_month_cell_lunar, sub);
                    cell.setTextColor(R.id.tv_widget_month_cell_lunar, highlight ? Color.rgb(255, 200, 80) : Color.rgb(220, 220, 220));
                    boolean hasEvents = info != null && info.eventList != null && info.eventList.size() > 0;
                    cell.setViewVisibility(R.id.tv_widget_month_cell_dot, hasEvents ? View.VISIBLE : View.INVISIBLE);
                    if (thisMonth && date == todayDate)
                        cell.setInt(R.id.ll_widget_month_cell, "setBackgroundColor", Color.argb(150, 230, 70, 50));
                }
                rv.addView(rowIds[row], cell);
            }
        }
    }
}
