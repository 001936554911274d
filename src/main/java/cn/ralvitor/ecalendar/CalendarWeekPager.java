package cn.ralvitor.ecalendar;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CalendarWeekView;
import cn.ralvitor.ecalendar.common.MyFlowViewHorizontal;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Three-page horizontal pager of week views. The centre page holds the selected week and the
 * neighbours hold the weeks before and after it. Months are 1-based throughout.
 */
public class CalendarWeekPager {

    Activity activity = null;
    private ApplicationManager appManager = null;
    MyFlowViewHorizontal flowView;
    ActionCallback listener = null;
    private PeacockManager peacockManager;
    private View rootView;
    private boolean isInitialized = false;
    int todayYear;
    int todayMonth;
    int todayDay;
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    boolean isRefreshing = false;
    private boolean isDelayedInit = false;

    /**
     * When showImmediately is false, initViews runs 800 ms later, and setDate does nothing until
     * then. isDelayedInit is true only on the immediate path, and it controls whether loadWeek
     * queues neighbour loading.
     */
    public CalendarWeekPager(Activity act, boolean showImmediately, ActionCallback moveListener,
                             int initYear, int initMonth, int initDay) {
        activity = act;
        listener = moveListener;
        peacockManager = PeacockManager.getInstance(activity.getApplicationContext(), AppConstants.exitPageDir);
        rootView = activity.getLayoutInflater().inflate(R.layout.main_weekview, null);
        flowView = (MyFlowViewHorizontal) rootView.findViewById(R.id.myflowview);
        // Java runs field initializers before the constructor body, so slideListener and handler
        // are already set when they are used here.
        flowView.setMyFlowViewHorizontalListener(slideListener);
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; for example, March gives 2 + 1 = 3.
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (showImmediately) {
            isDelayedInit = true;
            initViews(initYear, initMonth, initDay);
        } else {
            handler.postDelayed(new DelayedInitRunnable(this, initYear, initMonth, initDay), 800);
        }
    }

    private MyFlowViewHorizontal.FlowListener slideListener = new WeekSlideListener(CalendarWeekPager.this);

    private CalendarWeekView.OnWeekDayClickListener dayClickListener = new WeekDayClickListener(CalendarWeekPager.this);

    private CalendarWeekView.OnWeekDayLongClickListener dayLongClickListener = new WeekDayLongClickListener(CalendarWeekPager.this);

    public View getView() {
        return rootView;
    }

    Handler handler = new WeekPagerHandler(this);

    /**
     * Builds three week views that share one tap listener and one long-press listener, then shows
     * the initial week.
     */
    final void initViews(int year, int month, int day) {
        CalendarWeekView first = new CalendarWeekView(activity, null);
        first.setOnItemClickListener(dayClickListener);
        first.setOnItemLongClickListener(dayLongClickListener);
        CalendarWeekView second = new CalendarWeekView(activity, null);
        second.setOnItemClickListener(dayClickListener);
        second.setOnItemLongClickListener(dayLongClickListener);
        CalendarWeekView third = new CalendarWeekView(activity, null);
        third.setOnItemClickListener(dayClickListener);
        third.setOnItemLongClickListener(dayLongClickListener);
        flowView.setViews(first, second, third);
        // This must be set before setDate, which ignores calls until then.
        isInitialized = true;
        // A zero in any part of the date falls back to today.
        if (year == 0 || month == 0 || day == 0) {
            setDate(todayYear, todayMonth, todayDay, true);
        } else {
            setDate(year, month, day, true);
        }
    }

    /**
     * With needRefresh false, an unchanged date returns early. A date already inside the shown
     * week only moves the highlight and notifies the listener. Every other case reloads the week.
     */
    public void setDate(int year, int month, int day, boolean needRefresh) {
        if (isInitialized) {
            if (!needRefresh) {
                boolean isCurrentDate = day == selectedDay && month == selectedMonth && year == selectedYear;
                if (isCurrentDate) {
                    AppUtils.log("当前显示的周无需更新1");
                    return;
                }
                CalendarWeekView nowSelectView = (CalendarWeekView) flowView.getNowSelectView();
                ArrayList<DayInfo> data = nowSelectView.getData();
                // Day 0 is looked up as the 1st, but selectedDay still stores 0.
                int targetDay = day == 0 ? 1 : day;
                DayInfo targetInfo = null;
                for (DayInfo tempDay : data) {
                    if (tempDay.day == targetDay && tempDay.month == month && tempDay.year == year) {
                        targetInfo = tempDay;
                        break;
                    }
                }
                if (targetInfo != null) {
                    AppUtils.log("当前显示的周无需更新");
                    // The whole selected date is recorded on this path, since the day may lie in
                    // an adjacent month.
                    selectedYear = year;
                    selectedMonth = month;
                    selectedDay = day;
                    if (listener != null) {
                        listener.onDateChanged(0, 0, targetInfo.year, targetInfo.month, targetInfo.day,
                                targetInfo.note, targetInfo.subTitle, targetInfo.location);
                    }
                    nowSelectView.setSelectedDay(selectedDay);
                    return;
                }
            }
            loadWeek(year, month, day);
        }
    }

    /**
     * Records the selection and reloads the centre page asynchronously.
     */
    private void loadWeek(int year, int month, int day) {
        if (appManager == null) {
            appManager = ApplicationManager.getInstance();
        }
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        // Dropping any queued message 2 keeps at most one neighbour load pending, 400 ms after the
        // latest call.
        handler.removeMessages(2);
        CalendarWeekView nowSelectView = (CalendarWeekView) flowView.getNowSelectView();
        appManager.loadMonthAsync(year, month, day, new WeekDataLoadCallback(this, nowSelectView),
                handler, true, false);
        // Only the immediate-init path queues neighbour loading here; the other path just clears
        // isRefreshing.
        if (isDelayedInit) {
            isRefreshing = true;
            handler.sendEmptyMessageDelayed(2, 400);
        } else {
            isRefreshing = false;
        }
    }

    /**
     * Loads the week seven days earlier into the previous page. Calendar rolls over the month and
     * year; for example, year Y, month 1, day 3 becomes year Y-1, month 12, day 27.
     */
    final void loadPreviousWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // month - 1 converts back to Calendar's 0-based month.
        calendar.set(year, month - 1, day);
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        if (appManager == null) {
            appManager = ApplicationManager.getInstance();
        }
        int finalYear = calendar.get(Calendar.YEAR);
        int finalMonth = calendar.get(Calendar.MONTH) + 1;
        int finalDay = calendar.get(Calendar.DAY_OF_MONTH);
        CalendarWeekView preView = (CalendarWeekView) flowView.getPreView();
        appManager.loadMonthAsync(finalYear, finalMonth, finalDay,
                new PreviousWeekLoadCallback(this, preView), handler, true, false);
    }

    /**
     * Loads the week seven days later into the next page; for example, month 12, day 28 becomes
     * month 1, day 4 of the next year.
     */
    final void loadNextWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        if (appManager == null) {
            appManager = ApplicationManager.getInstance();
        }
        int finalYear = calendar.get(Calendar.YEAR);
        int finalMonth = calendar.get(Calendar.MONTH) + 1;
        int finalDay = calendar.get(Calendar.DAY_OF_MONTH);
        CalendarWeekView nextView = (CalendarWeekView) flowView.getNextView();
        appManager.loadMonthAsync(finalYear, finalMonth, finalDay,
                new NextWeekLoadCallback(this, nextView), handler, true, false);
    }

    /**
     * Applies the same two marks to all three pages, and does nothing before the views exist.
     */
    public void updateDisplay(int firstMarkDay, int secondMarkDay) {
        if (flowView.hasViews()) {
            CalendarWeekView first = (CalendarWeekView) flowView.getNowSelectView();
            first.updateDisplay(firstMarkDay, secondMarkDay);
            CalendarWeekView second = (CalendarWeekView) flowView.getPreView();
            second.updateDisplay(firstMarkDay, secondMarkDay);
            CalendarWeekView third = (CalendarWeekView) flowView.getNextView();
            third.updateDisplay(firstMarkDay, secondMarkDay);
        }
    }

    /**
     * Refreshes all three pages, and is skipped before the views exist.
     */
    public void refreshViews() {
        if (flowView.hasViews()) {
            CalendarWeekView second = (CalendarWeekView) flowView.getNowSelectView();
            second.refresh();
            CalendarWeekView first = (CalendarWeekView) flowView.getNextView();
            first.refresh();
            CalendarWeekView third = (CalendarWeekView) flowView.getPreView();
            third.refresh();
        }
    }
}
