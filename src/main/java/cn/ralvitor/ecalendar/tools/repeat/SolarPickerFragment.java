package cn.ralvitor.ecalendar.tools.repeat;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.Arrays;

import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar.tools.wheel.ArrayWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.NumericWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

/**
 * Year, month and day picker made of three wheels, in the solar or the lunar calendar. Every
 * change is reported to the listener with the picked date and its text.
 */
public class SolarPickerFragment extends BaseFragment3 implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /** The year wheel starts here: item n is year baseYear + n. */
    static final int baseYear = 1900;
    private static final int LAST_YEAR = 2100;

    /** Lunar month names, and the day names of 30-day and of 29-day lunar months. */
    final String[] monthNames = CnNongLiManager.lunarMonth;
    final String[] thirtyDayLabels = CnNongLiManager.lunarDate;
    final String[] otherDayLabels = Arrays.copyOf(CnNongLiManager.lunarDate, 29);

    /** true when the wheels hold a solar date, false for a lunar one. */
    public boolean isLunar = true;
    /** Whether the lunar month is a leap month; cleared once the month wheel moves. */
    boolean leapMonth = false;
    /** Whether the year is left out; the year wheel is hidden then. */
    public boolean noYear = false;
    int year, month, day;
    /** Length of the month before the last change. */
    int lastDays;

    WheelView yearWheel, monthWheel, dayWheel;
    private Button solarButton, lunarButton;
    private CheckBox noYearBox;
    private final CnNongLiManager converter = new CnNongLiManager();
    private SolarChangeListener listener;

    /**
     * @param isLunar   true when the date given is solar
     * @param leapMonth whether the given lunar month is a leap month
     * @param noYear    whether the date has no year; the "no year" box is offered then
     * @param isAllDay  whether the date belongs to an all-day item
     */
    public static SolarPickerFragment newInstance(boolean isLunar, boolean leapMonth, boolean noYear,
                                                  boolean isAllDay, int year, int month, int day) {
        SolarPickerFragment fragment = new SolarPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLunar", isLunar);
        bundle.putBoolean("leapMonth", leapMonth);
        bundle.putBoolean("noYear", noYear);
        bundle.putBoolean("isAllDay", isAllDay);
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("day", day);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments(Bundle args) {
        isLunar = args.getBoolean("isLunar", true);
        leapMonth = args.getBoolean("leapMonth", false);
        noYear = args.getBoolean("noYear", false);
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_solar_picker, container, false);
        solarButton = (Button) rootView.findViewById(R.id.btn_solar_picker_gongli);
        solarButton.setOnClickListener(this);
        lunarButton = (Button) rootView.findViewById(R.id.btn_solar_picker_nongli);
        lunarButton.setOnClickListener(this);
        noYearBox = (CheckBox) rootView.findViewById(R.id.cb_solar_picker_no_year);
        yearWheel = (WheelView) rootView.findViewById(R.id.wv_solar_picker_year);
        monthWheel = (WheelView) rootView.findViewById(R.id.wv_solar_picker_month);
        dayWheel = (WheelView) rootView.findViewById(R.id.wv_solar_picker_day);

        // The box is offered only where a date without a year is allowed.
        noYearBox.setVisibility(noYear ? View.VISIBLE : View.GONE);
        noYearBox.setChecked(noYear);
        noYearBox.setOnCheckedChangeListener(this);
        initWheels();
        // Listeners are attached last, so the first positioning is not reported.
        yearWheel.addChangingListener(new DatePickerYearListener(this));
        monthWheel.addChangingListener(new DayAdjustListener(this));
        dayWheel.addChangingListener(new MonthChangeListener(this));
        return rootView;
    }

    /**
     * Sets the wheels' items for the current calendar and moves them to year, month and day.
     */
    private void initWheels() {
        if (year < baseYear || year > LAST_YEAR) {
            year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        }
        month = Math.max(1, Math.min(12, month));
        int days = daysInMonth(isLunar, year, month);
        day = Math.max(1, Math.min(days, day));
        boolean leap = leapMonth;

        yearWheel.setVisibleItems(5);
        yearWheel.setAdapter(new NumericWheelAdapter(baseYear, LAST_YEAR, "%d"));
        yearWheel.setLabel("年");
        yearWheel.setVisibility(noYear ? View.INVISIBLE : View.VISIBLE);
        monthWheel.setVisibleItems(5);
        monthWheel.setCyclic(true);
        dayWheel.setVisibleItems(5);
        dayWheel.setCyclic(true);
        if (isLunar) {
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
            dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(monthNames, 4));
            dayWheel.setAdapter(new ArrayWheelAdapter<String>(days == 30 ? thirtyDayLabels : otherDayLabels, 4));
        }
        int y = year, m = month, d = day;
        yearWheel.setCurrentItem(y - baseYear);
        monthWheel.setCurrentItem(m - 1);
        dayWheel.setCurrentItem(d - 1);
        year = y;
        month = m;
        day = d;
        leapMonth = leap;
        lastDays = days;
        solarButton.setTextColor(isLunar ? Color.RED : Color.BLACK);
        lunarButton.setTextColor(isLunar ? Color.BLACK : Color.RED);
    }

    /**
     * Days in a month.
     * @param isSolar true to count in the solar calendar, false in the lunar one
     */
    int daysInMonth(boolean isSolar, int year, int month) {
        if (isSolar) {
            return converter.getGongliOneMonthDays(year, month);
        }
        return converter.monthDays(year, month);
    }

    /**
     * Reports the picked date and its text to the listener.
     */
    void refreshDays() {
        if (listener != null) {
            listener.onDateChanged(year, month, day);
            listener.onDateTextChanged(NotebookUtils.formatDate(noYear ? 0 : year, month, day, isLunar));
        }
    }

    public void setSolarChangeListener(SolarChangeListener listener) {
        this.listener = listener;
    }

    public void setListener(SolarChangeListener listener) {
        setSolarChangeListener(listener);
    }

    /**
     * The two calendar buttons convert the picked date into the other calendar.
     */
    @Override
    public void onClick(View v) {
        if (v == solarButton && !isLunar) {
            long[] solar = converter.nongliToGongli(year, month, day, leapMonth);
            year = (int) solar[0];
            month = (int) solar[1];
            day = (int) solar[2];
            leapMonth = false;
            isLunar = true;
        } else if (v == lunarButton && isLunar) {
            long[] lunar = converter.calGongliToNongli(year, month, day);
            year = (int) lunar[0];
            month = (int) lunar[1];
            day = (int) lunar[2];
            leapMonth = lunar[6] == 1;
            isLunar = false;
        } else {
            return;
        }
        initWheels();
        refreshDays();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        noYear = isChecked;
        yearWheel.setVisibility(noYear ? View.INVISIBLE : View.VISIBLE);
        refreshDays();
    }

    /**
     * Hears each change of the picked date.
     */
    public interface SolarChangeListener {
        void onDateChanged(int year, int month, int day);

        void onDateTextChanged(String dateText);
    }
}
