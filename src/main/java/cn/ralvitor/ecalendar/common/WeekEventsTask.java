package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Loads the seven day entries of the week that contains the requested date, on a background thread.
 */
final class WeekEventsTask implements Runnable {
    final int year;
    final int month;
    final int day;
    final Context context;
    final FestivalManager eventSource;
    final Handler handler;
    final ApplicationManager.DataCallback listener;

    WeekEventsTask(int year, int month, int day, Context context,
                   FestivalManager eventSource, Handler handler,
                   ApplicationManager.DataCallback listener) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.context = context;
        this.eventSource = eventSource;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        ArrayList<DayInfo> weekEvents = new ArrayList<DayInfo>();

        // Move to the first day of the week.
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so the 1-based month is shifted down by one.
        calendar.set(year, month - 1, day);
        final int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        final AppSettings settings = AppSettings.getInstance(context);
        // Display mode 0 moves back to Sunday; any other value moves back to Monday.
        if (settings.getDisplayMode() == 0) {
            // Sunday is 1, so e.g. Wednesday (4) moves back 4 - 1 = 3 days.
            calendar.add(Calendar.DAY_OF_MONTH, -weekday + Calendar.SUNDAY);
        } else {
            // With Monday-first weeks Sunday is the last day, so it goes back six days; the
            // general formula would move forward one day.
            if (weekday == Calendar.SUNDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -6);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, -weekday + Calendar.MONDAY);
            }
        }

        final int firstYear = calendar.get(Calendar.YEAR);
        final int firstMonth = calendar.get(Calendar.MONTH) + 1;
        final int firstDay = calendar.get(Calendar.DAY_OF_MONTH);

        final String firstPageKey = firstYear + AppUtils.formatMonth(firstMonth);
        int collected = 0;

        final ArrayList<DayInfo> firstMonthEvents =
                eventSource.getMonthEvents(context, firstYear, firstMonth, true, true);
        for (DayInfo dayInfo : firstMonthEvents) {
            // Days before the week start are skipped, which relies on the month list being ordered
            // by day.
            if (dayInfo.day < firstDay) {
                continue;
            }
            if (collected >= 7) {
                break;
            }
            weekEvents.add(dayInfo);
            if (++collected >= 7) {
                break;
            }
        }

        // If the first month doesn't contain the entire week, we may need to load
        // events from the subsequent month.
        if (weekEvents.size() < 7) {
            // Adding the month first also rolls December over into January of the next year; the
            // day is then reset to 1, so secondDay is always 1.
            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            final int secondYear = calendar.get(Calendar.YEAR);
            final int secondMonth = calendar.get(Calendar.MONTH) + 1;
            final int secondDay = calendar.get(Calendar.DAY_OF_MONTH);

            final String monthKey = secondYear + AppUtils.formatMonth(secondMonth);

            int totalEvents = weekEvents.size();
            final ArrayList<DayInfo> secondMonthEvents =
                    eventSource.getMonthEvents(context, secondYear, secondMonth, true, true);
            for (DayInfo dayInfo : secondMonthEvents) {
                if (dayInfo.day < secondDay) {
                    continue;
                }
                if (totalEvents >= 7) {
                    break;
                }
                weekEvents.add(dayInfo);
                if (++totalEvents >= 7) {
                    break;
                }
            }
        }

        // The result is posted through the handler so the listener runs on the handler's thread.
        // It may hold fewer than seven entries if the month lists are short.
        handler.post(new WeekEventsCallbackTask(this, weekEvents));
    }
}
