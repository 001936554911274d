/*
 * Draws today's week day, day of month and lunar day onto every placed 1x1 widget, and makes a tap
 * open ECalendar. Both the system update (onUpdate) and the listed date, time, time-zone and app
 * broadcasts (onReceive) end in updateWidget. updateWidget reads the clock once, converts the date
 * with CnNongLiManager and pushes one RemoteViews to all widget ids together. No state is kept
 * between calls.
 */
package cn.ralvitor.ecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * The 1x1 widget: today's day of the month, week day and lunar day. The data is only a lunar
 * conversion, so it is drawn straight in the broadcast. A tap opens the calendar.
 */
public class myWidget1x1 extends AppWidgetProvider {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call comes first, so the standard widget broadcasts still reach onUpdate;
        // an APPWIDGET_UPDATE is drawn through onUpdate, not through the branch below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action == null)
            return;
        // Any other action only passes through super.onReceive above.
        if (action.equals("android.intent.action.DATE_CHANGED")
                || action.equals("android.intent.action.TIME_SET")
                || action.equals("android.intent.action.TIMEZONE_CHANGED")
                || action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")
                || action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged")
                || action.equals("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")) {
            updateWidget(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidget(context);
    }

    public void updateWidget(Context context) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        // All placed instances show the same content, so the ids are fetched here rather than
        // taken from onUpdate's appWidgetIds, which lets onReceive call this too.
        int[] ids = awm.getAppWidgetIds(new ComponentName(context, myWidget1x1.class));
        if (ids == null || ids.length <= 0)
            return;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, while the lunar conversion takes months 1 to 12.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        long[] nl = new CnNongLiManager().calGongliToNongli(year, month, day);
        // The first day of a lunar month shows the month's name instead of 初一.
        String lunar = nl[2] == 1 ? (nl[6] == 1 ? context.getString(R.string.run) : "") + CnNongLiManager.lunarMonth[(int) nl[1] - 1]
                : CnNongLiManager.lunarDate[(int) nl[2] - 1];

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);
        rv.setTextViewText(R.id.tv_widget1x1_week, weekNames[c.get(Calendar.DAY_OF_WEEK) - 1]);
        rv.setTextViewText(R.id.tv_widget1x1_day, String.valueOf(day));
        rv.setTextViewText(R.id.tv_widget1x1_lunar, lunar);
        Intent open = new Intent(context, ECalendar.class);
        open.putExtra(ECalendar.fromClassName, myWidget1x1.class.getName());
        // A unique action on each draw keeps this Intent from matching an earlier one, so with
        // request code 0 an older PendingIntent is not reused.
        open.setAction("widget_1x1_" + System.currentTimeMillis());
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rv.setOnClickPendingIntent(R.id.ll_widget1x1, PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        // One call gives every id the same views.
        awm.updateAppWidget(ids, rv);
    }
}
