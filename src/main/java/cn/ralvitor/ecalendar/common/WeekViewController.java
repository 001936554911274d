package cn.ralvitor.ecalendar.common;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.ActionCallback;
import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Controls a three-page horizontal week strip. The current page shows the selected week, and the
 * pages before and after it are preloaded with the previous and next week.
 */
public class WeekViewController {
    Activity activity = null;
    private ApplicationManager appManager = null;
    private View rootView;
    MyFlowViewHorizontal flowView;
    private WeekTitleView weekTitleView;
    private ImageView shadowView;
    ActionCallback dateListener = null;
    public boolean visible = false; // 是否可见
    AppSettings settings;
    /**
     * Months here are 1-based, the same as the DayInfo fields they are compared with. selectedDay
     * may be 0 when a date was requested without a day.
     */
    public int selectedYear, selectedDay, selectedMonth;
    int todayYear, todayMonth, todayDay;
    boolean loading = false;
    private int maxScrollOffset = 0;
    private View.OnClickListener titleClickListener = new TitleClickListener(this);
    private MyFlowViewHorizontal.FlowListener flowPageListener = new FlowPageListener(this);
    private MyMonthView4week.ItemClickListener monthItemClickListener = new MonthItemClickListener(this);
    private MyMonthView4week.ItemLongClickListener monthItemLongClickListener = new MonthItemLongClickListener(this);
    Handler handler = new RefreshHandler(this);

    public WeekViewController(Activity activity, boolean visible, ActionCallback dateListener, int y, int m, int d,
            ViewGroup container) {
        this.activity = activity;
        this.visible = visible;
        this.dateListener = dateListener;
        this.settings = AppSettings.getInstance(this.activity);
        rootView = LayoutInflater.from(activity).inflate(R.layout.flip_week_view, container);
        flowView = (MyFlowViewHorizontal) rootView.findViewById(R.id.myflowviewhorizontal1);
        flowView.setMyFlowViewHorizontalListener(flowPageListener);
        weekTitleView = (WeekTitleView) rootView.findViewById(R.id.weektitleview);
        shadowView = (ImageView) rootView.findViewById(R.id.iv_shadow);

        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so add 1 to match the 1-based months used everywhere else.
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        // This must be computed before resetScroll(), which scrolls the root view by exactly this
        // offset.
        maxScrollOffset = AppUtils.dipToPx(activity, 120f);
        resetScroll();
        setupMonthViews(y, m, d);
    }

    public View getView() {
        return rootView;
    }

    private void setupMonthViews(int y, int m, int d) {
        updateWeekFirstDay();
        weekTitleView.setOnClickListener(titleClickListener);

        MyMonthView4week nowMonthView = new MyMonthView4week(activity);
        nowMonthView.setOnItemClickListemer(monthItemClickListener);
        nowMonthView.setOnItemLongClickListemer(monthItemLongClickListener);

        MyMonthView4week preMonthView = new MyMonthView4week(activity);
        preMonthView.setOnItemClickListemer(monthItemClickListener);
        preMonthView.setOnItemLongClickListemer(monthItemLongClickListener);

        MyMonthView4week nextMonthView = new MyMonthView4week(activity);
        nextMonthView.setOnItemClickListemer(monthItemClickListener);
        nextMonthView.setOnItemLongClickListemer(monthItemLongClickListener);

        flowView.setViews(nowMonthView, preMonthView, nextMonthView);
        // A 0 in any part means there is no initial date, so nothing is loaded until refresh() or
        // selectDate() is called.
        if (d != 0 && m != 0 && y != 0)
            selectDate(y, m, d, true);
    }

    public void updateWeekFirstDay() {
        if (settings.getDisplayMode() == 0) {
            weekTitleView.setWeekFirstDay(0);
        } else {
            weekTitleView.setWeekFirstDay(1);
        }
    }

    public void refresh() {
        loadData(selectedYear, selectedMonth, selectedDay);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Message 2 preloads the neighbouring weeks. Removing it first keeps at most one preload
        // pending.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
            loading = false;
        }
        // While loading is set, a preload was already posted or run, so none is scheduled here.
        if (this.visible && !loading)
            handler.sendEmptyMessageDelayed(2, 200);
    }

    public void selectDate(int y, int m, int d, boolean reload) {
        selectDate(y, m, d, reload, false);
    }

    /**
     * With reload false, a date already on the current page is only re-highlighted and nothing is
     * loaded. flag true suppresses the date callback in that case.
     */
    public void selectDate(int y, int m, int d, boolean reload, boolean flag) {
        if (!reload) {
            if (d == selectedDay && m == selectedMonth && y == selectedYear) {
                AppUtils.debugLog("当前显示的周(横向)无需更新1");
                return;
            }
            final MyMonthView4week nowView = (MyMonthView4week) flowView.getNowSelectView();
            ArrayList<DayInfo> oldData = nowView.getData();
            DayInfo dayInfo = null;
            // A day of 0 is looked up as day 1, but selectedDay still stores the 0.
            int day = d == 0 ? 1 : d;

            for (DayInfo info : oldData) {
                if (info.day == day && info.month == m && info.year == y) {
                    dayInfo = info;
                    break;
                }
            }

            if (dayInfo != null) {
                AppUtils.debugLog("当前显示的周(横向)无需更新");
                selectedYear = y;
                selectedMonth = m;
                selectedDay = d;
                nowView.setDate(selectedDay);
                if (!flag && this.visible && dateListener != null) {
                    dateListener.onDateChanged(3, 2, dayInfo.year, dayInfo.month, dayInfo.day, dayInfo.note,
                            dayInfo.subTitle, dayInfo.location);
                }
                return;
            }
        }
        loadData(y, m, d);
    }

    private void loadData(int y, int m, int d) {
        if (appManager == null) {
            appManager = ApplicationManager.getInstance();
        }

        // The selection is about to change, so drop any pending preload. It is posted again below,
        // and only while visible.
        handler.removeMessages(2);
        selectedYear = y;
        selectedMonth = m;
        selectedDay = d;
        final MyMonthView4week nowView = (MyMonthView4week) flowView.getNowSelectView();

        appManager.loadMonthAsync(y, m, selectedDay, new LoadedDataCallback(this, nowView, d),
                handler, true, true);
        // When hidden, the neighbouring weeks load later, through the message that
        // setVisible(true) posts.
        if (this.visible) {
            loading = true;
            handler.sendEmptyMessageDelayed(2, 300);
        } else {
            loading = false;
        }
    }

    final void loadPreviousWeek(int y, int m, int d) {
        Calendar cal = Calendar.getInstance();
        // Calendar.add normalizes across month and year borders. For example, 3 January minus 7
        // days gives 27 December of the previous year.
        cal.set(y, m - 1, d);
        cal.add(Calendar.DAY_OF_MONTH, -7);

        if (appManager == null) {
            appManager = ApplicationManager.getInstance();
        }
        y = cal.get(Calendar.YEAR);
        // Stepping below minYear wraps around to maxYear, so the strip cycles within the supported
        // range.
        y = (y == AppUtils.minYear - 1) ? AppUtils.maxYear : y;
        m = cal.get(Calendar.MONTH) + 1;
        d = cal.get(Calendar.DATE);
        final MyMonthView4week preView = (MyMonthView4week) flowView.getPreView();
        appManager.loadMonthAsync(y, m, d, new PreviousWeekLoadCallback(this, preView),
                handler, true, true);
    }

    final void loadNextWeek(int y, int m, int d) {
        Calendar cal = Calendar.getInstance();
        cal.set(y, m - 1, d);
        cal.add(Calendar.DAY_OF_MONTH, 7);

        if (appManager == null) {
            appManager = ApplicationManager.getInstance();
        }

        y = cal.get(Calendar.YEAR);
        // Stepping past maxYear wraps around to minYear.
        y = (y == AppUtils.maxYear + 1) ? AppUtils.minYear : y;
        m = cal.get(Calendar.MONTH) + 1;
        d = cal.get(Calendar.DATE);
        final MyMonthView4week nextView = (MyMonthView4week) flowView.getNextView();
        appManager.loadMonthAsync(y, m, d, new NextWeekLoadCallback(this, nextView),
                handler, true, true);
    }

    public void setMarkedDate(int y, int m) {
        // Before the flow view is initialized, its pages do not exist yet, so skip the update.
        if (flowView.isInitialized()) {
            ((MyMonthView4week) flowView.getNowSelectView()).onDateChanged(y, m);
            ((MyMonthView4week) flowView.getPreView()).onDateChanged(y, m);
            ((MyMonthView4week) flowView.getNextView()).onDateChanged(y, m);
        }
    }

    /** Frees the week strips' cached icons, as MonthPagerController.refreshItems does for the months. */
    public void release() {
        if (flowView.isInitialized()) {
            ((MyMonthView4week) flowView.getNowSelectView()).clearBitmapCache();
            ((MyMonthView4week) flowView.getPreView()).clearBitmapCache();
            ((MyMonthView4week) flowView.getNextView()).clearBitmapCache();
        }
    }

    public void invalidateViews() {
        flowView.getNowSelectView().invalidate();
        flowView.getPreView().invalidate();
        flowView.getNextView().invalidate();
    }

    /**
     * fraction maps onto 0..maxScrollOffset. For example, 0.5 with a 240px offset gives 120. dy is
     * subtracted after clamping.
     */
    public void applyScrollFraction(float fraction, int dy) {
        int scroll = (int) (fraction * maxScrollOffset);
        if (scroll > maxScrollOffset)
            scroll = maxScrollOffset;
        else if (scroll < 0)
            scroll = 0;

        // The current scroll is compared with the clamped value, not with scroll - dy.
        if (rootView.getScrollY() != scroll)
            rootView.scrollTo(0, scroll - dy);
    }

    public void resetScroll() {
        rootView.scrollTo(0, maxScrollOffset);
    }
}
