/*
 * Shows a dialog with either three date wheels or two time wheels, chosen by the constructor, and
 * keeps the public fields year, month, day or hour, minute equal to what the wheels show. The
 * dialog registers itself as the changing listener of each wheel it uses, so every wheel move runs
 * onChanged, which updates the fields, rebuilds the day wheel when the month length changes and
 * calls refreshDisplay. Both buttons route through onClick, which copies the main fields into
 * their aliases before calling the caller's listener, so the caller should read the fields there.
 * setupViews must run before initViews, because initViews works on the wheels that setupViews
 * looks up.
 */
package cn.ralvitor.ecalendar.tools.wheel;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar2.R;

/**
 * 滚轮日期/时间选择对话框。
 * 日期模式有年、月、日三个滚轮，可在公历与农历之间切换；时间模式有时、分两个滚轮。
 * 调用者在确定按钮的监听里读 year、month、day（或 hour、minute）和历法标志。
 */
public class WheelDatePickerDialog extends Dialog implements OnWheelChangedListener, View.OnClickListener {

    /** 年滚轮的第一年：第 n 项是 BASE_YEAR + n 年 */
    static final int BASE_YEAR = 1900;
    /** 年滚轮的最后一年 */
    private static final int LAST_YEAR = 2100;

    /** 农历月名 */
    final String[] lunarMonthNames = CnNongLiManager.lunarMonth;
    /** 农历大月（30天）日名 */
    final String[] lunarLongDayNames = CnNongLiManager.lunarDate;
    /** 农历小月（29天）日名 */
    final String[] lunarShortDayNames = Arrays.copyOf(CnNongLiManager.lunarDate, 29);

    /**
     * Converts between the two calendars for getConversionText and gives month lengths for
     * getDaysInMonth.
     */
    final CnNongLiManager converter = new CnNongLiManager();

    /**
     * 为 true 时滚轮上是公历日期，false 时是农历日期（CalendarToggleListener 切换它）。
     * isGongli、isSolar、solar 是它的另外几个名字，由 syncFields() 保持一致。
     */
    public boolean isLunar = true;
    /**
     * These copies only change in syncFields, so they can differ from isLunar until the next
     * refresh or button click.
     */
    public boolean isGongli = true;
    public boolean isSolar = true;
    public boolean solar = true;
    /** 用户是否从农历切回过公历 */
    boolean userSwitched = false;

    /** 选中的日期；date 与 day 相同 */
    public int year, month, day;
    /**
     * Copy of day, written only by syncFields.
     */
    public int date;
    /** 选中的时间（0-23 时）；selectedHour、selectedMinute 与 hour、minute 相同 */
    public int hour, minute;
    /**
     * Copies of hour and minute, written only by syncFields.
     */
    public int selectedHour, selectedMinute;

    // true 为日期模式，false 为时间模式
    private final boolean dateMode;
    // 时间模式是否用24小时制
    private boolean is24Hour = true;
    // 换算模式：滚轮下方显示另一种历法的同一天
    private boolean conversionMode = false;
    /**
     * Read from resources only in time mode; in 12-hour mode they set the hour wheel's left label,
     * and onChanged compares against amLabel to tell which half of the day the wheel shows.
     */
    private String amLabel = "";
    private String pmLabel = "";

    WheelView yearWheel, monthWheel, dayWheel;
    private WheelView hourWheel, minuteWheel;
    private TextView titleText;
    private TextView convertText;
    private Button switchButton;
    private Button positiveButton;
    private Button negativeButton;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * 日期选择。
     * @param isGongli 给出的日期是否为公历
     */
    public WheelDatePickerDialog(Context context, boolean isGongli, int year, int month, int day) {
        // isGongli is stored in isLunar unchanged, so passing true puts Gregorian numbers on the
        // wheels.
        super(context, R.style.no_background_dialog);
        this.dateMode = true;
        this.isLunar = isGongli;
        this.year = year;
        this.month = month;
        this.day = day;
        // setupViews must come first: initViews sets adapters and items on the wheels that
        // setupViews finds.
        setupViews();
        initViews();
    }

    /**
     * 时间选择，按系统设置用12或24小时制。
     */
    public WheelDatePickerDialog(Context context, int hour, int minute) {
        // Follows the system 12/24-hour setting of the given context.
        this(context, hour, minute, DateFormat.is24HourFormat(context));
    }

    /**
     * 时间选择。
     * @param is24Hour 是否用24小时制
     */
    public WheelDatePickerDialog(Context context, int hour, int minute, boolean is24Hour) {
        super(context, R.style.no_background_dialog);
        this.dateMode = false;
        this.is24Hour = is24Hour;
        this.hour = hour;
        this.minute = minute;
        setupViews();
        initViews();
    }

    private void setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wheel_date_picker_dialog);
        setCanceledOnTouchOutside(true);
        titleText = (TextView) findViewById(R.id.tv_wheel_dialog_title);
        convertText = (TextView) findViewById(R.id.tv_wheel_dialog_convert);
        switchButton = (Button) findViewById(R.id.btn_wheel_dialog_switch);
        positiveButton = (Button) findViewById(R.id.btn_wheel_dialog_positive);
        negativeButton = (Button) findViewById(R.id.btn_wheel_dialog_negative);
        yearWheel = (WheelView) findViewById(R.id.wv_wheel_dialog_year);
        monthWheel = (WheelView) findViewById(R.id.wv_wheel_dialog_month);
        dayWheel = (WheelView) findViewById(R.id.wv_wheel_dialog_day);
        hourWheel = (WheelView) findViewById(R.id.wv_wheel_dialog_hour);
        minuteWheel = (WheelView) findViewById(R.id.wv_wheel_dialog_minute);

        // The title stays hidden until setTitle is given a non-empty text.
        titleText.setVisibility(View.GONE);
        // Default listeners only close the dialog; setPositiveButton and setNegativeButton replace
        // them.
        positiveListener = new DismissClickListener(this);
        negativeListener = new CancelClickListener(this);
        // Both buttons send clicks to onClick, which syncs the alias fields before calling the
        // stored listener.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // Only the wheels of the chosen mode get this dialog as listener; the other block is
        // hidden and never changes.
        if (dateMode) {
            findViewById(R.id.ll_wheel_dialog_time).setVisibility(View.GONE);
            switchButton.setOnClickListener(new CalendarToggleListener(this));
            yearWheel.addChangingListener(this);
            monthWheel.addChangingListener(this);
            dayWheel.addChangingListener(this);
        } else {
            findViewById(R.id.ll_wheel_dialog_date).setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            // In time mode there is no calendar switch, so its button is hidden.
            amLabel = getContext().getString(R.string.am);
            pmLabel = getContext().getString(R.string.pm);
            hourWheel.addChangingListener(this);
            minuteWheel.addChangingListener(this);
        }
    }

    /**
     * 按当前的值重新设置滚轮：日期模式设年月日，时间模式设时分。
     */
    public void initViews() {
        if (dateMode) {
            initDateWheels();
        } else {
            initHourMinuteWheels();
        }
        refreshDisplay();
    }

    /**
     * init and initTimeWheels both just run initViews.
     */
    public void init() {
        initViews();
    }

    public void initTimeWheels() {
        initViews();
    }

    private void initDateWheels() {
        // Keeps the year inside the wheel's range, so 1850 becomes 1900 and 2150 becomes 2100.
        if (year < BASE_YEAR) {
            year = BASE_YEAR;
        } else if (year > LAST_YEAR) {
            year = LAST_YEAR;
        }
        month = Math.max(1, Math.min(12, month));
        yearWheel.setVisibleItems(5);
        yearWheel.setAdapter(new NumericWheelAdapter(BASE_YEAR, LAST_YEAR, "%d年"));
        monthWheel.setVisibleItems(5);
        monthWheel.setCyclic(true);
        dayWheel.setVisibleItems(5);
        dayWheel.setCyclic(true);
        // The day is clamped to the length of the chosen month: day 31 in a 30-day month becomes
        // 30, day 0 becomes 1.
        int days = getDaysInMonth(isLunar, year, month);
        day = Math.max(1, Math.min(days, day));
        // isLunar true means numeric Gregorian wheels; otherwise month and day wheels show lunar
        // names, with the day list cut to 29 names when the month has fewer than 30 days.
        if (isLunar) {
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d月"));
            dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d日"));
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(lunarMonthNames));
            dayWheel.setAdapter(new ArrayWheelAdapter<String>(days == 30 ? lunarLongDayNames : lunarShortDayNames));
        }
        // setCurrentItem notifies this dialog, and onChanged writes year, month and day back while
        // the wheels are being set, so the clamped targets are copied first.
        int y = year, m = month, d = day;
        // Wheel items start at BASE_YEAR, so 2024 is item 124; months and days are 1-based, so
        // they are item value minus one.
        yearWheel.setCurrentItem(y - BASE_YEAR);
        monthWheel.setCurrentItem(m - 1);
        dayWheel.setCurrentItem(d - 1);
    }

    private void initHourMinuteWheels() {
        // Clamps to 0–23 and 0–59 before the values become wheel items.
        hour = Math.max(0, Math.min(23, hour));
        minute = Math.max(0, Math.min(59, minute));
        // Copied because setCurrentItem triggers onChanged, which recomputes hour from the wheel
        // and left label; the copies are written back at the end.
        int h = hour, min = minute;
        hourWheel.setVisibleItems(5);
        hourWheel.setCyclic(true);
        hourWheel.is24HourMode = is24Hour;
        if (is24Hour) {
            hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
            hourWheel.setLeftLabel("");
            hourWheel.setLabel("时");
            hourWheel.setCurrentItem(h);
        } else {
            // 0 点是上午 12 点，12 点是下午 12 点，15 点是下午 3 点
            hourWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
            // Example: hour 15 gives the pm label and shown 3, so item 2; hour 0 gives am and
            // shown 12, so item 11.
            hourWheel.setLeftLabel(h < 12 ? amLabel : pmLabel);
            int shown = h % 12 == 0 ? 12 : h % 12;
            hourWheel.setCurrentItem(shown - 1);
        }
        minuteWheel.setVisibleItems(5);
        minuteWheel.setCyclic(true);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        // The minute unit label is only shown in 24-hour mode.
        minuteWheel.setLabel(is24Hour ? "分" : "");
        minuteWheel.setCurrentItem(min);
        // Restores the exact input values in case the listener calls above rewrote them.
        hour = h;
        minute = min;
    }

    /**
     * 换算模式：在滚轮下方同时显示另一种历法的同一天。
     */
    public void setConversionMode() {
        conversionMode = true;
        refreshDisplay();
    }

    /**
     * 更新切换按钮、换算提示，并让各个同义字段一致。
     */
    void refreshDisplay() {
        // Runs first, so the aliases match even in time mode, which returns early.
        syncFields();
        if (!dateMode) {
            convertText.setVisibility(View.GONE);
            return;
        }
        // 按钮上写的是可切换到的历法
        switchButton.setText(isLunar ? "农历" : "公历");
        if (conversionMode) {
            convertText.setVisibility(View.VISIBLE);
            convertText.setText(getConversionText());
        } else {
            convertText.setVisibility(View.GONE);
        }
    }

    // 另一种历法下的同一天
    private String getConversionText() {
        if (isLunar) {
            // The result is read as year, month and day at indices 0, 1 and 2.
            long[] lunar = converter.calGongliToNongli(year, month, day);
            int m = (int) lunar[1];
            int d = (int) lunar[2];
            // Out-of-range month or day gives an empty text rather than indexing past the name
            // arrays.
            if (m < 1 || m > 12 || d < 1 || d > 30) {
                return "";
            }
            return "农历" + lunar[0] + "年" + lunarMonthNames[m - 1] + lunarLongDayNames[d - 1];
        } else {
            // Converts the lunar year, month and day on the wheels to a Gregorian date, shown with
            // two-digit month and day.
            long[] solarDate = converter.nongliToGongli(year, month, day, false);
            return "公历" + solarDate[0] + "年" + String.format("%02d", solarDate[1]) + "月"
                    + String.format("%02d", solarDate[2]) + "日";
        }
    }

    private void syncFields() {
        // All three calendar flags copy isLunar, so true in each means the Gregorian wheels are
        // showing.
        isGongli = isLunar;
        isSolar = isLunar;
        solar = isLunar;
        date = day;
        selectedHour = hour;
        selectedMinute = minute;
    }

    /**
     * 某月天数。
     * @param isGongli 为 true 时按公历计，否则按农历计
     */
    int getDaysInMonth(boolean isGongli, int year, int month) {
        // Gregorian lengths come from getGongliOneMonthDays, lunar ones from monthDays.
        if (isGongli) {
            return converter.getGongliOneMonthDays(year, month);
        }
        return converter.monthDays(year, month);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Year and month changes can alter the month length, so both share the day-wheel rebuild
        // below.
        if (wheel == yearWheel || wheel == monthWheel) {
            if (wheel == yearWheel) {
                year = BASE_YEAR + newValue;
            } else {
                month = newValue + 1;
            }
            // 月份天数变了就换日滚轮的内容，日超出时落到最后一天
            int days = getDaysInMonth(isLunar, year, month);
            // The day wheel is rebuilt only when its item count differs from the new length;
            // moving from a 31-day month to a 30-day one with day 31 selected leaves day 30.
            if (dayWheelCount() != days) {
                int d = Math.min(day, days);
                if (isLunar) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d日"));
                } else {
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(days == 30 ? lunarLongDayNames : lunarShortDayNames));
                }
                // day is set here directly because setAdapter already moved the wheel's current
                // item down without notifying, so setCurrentItem may fire no change.
                day = d;
                dayWheel.setCurrentItem(d - 1);
            }
        } else if (wheel == dayWheel) {
            day = newValue + 1;
        } else if (wheel == hourWheel) {
            if (is24Hour) {
                hour = newValue;
            } else {
                // The wheel shows 1–12 at items 0–11. With the am label, 12 maps to 0 and 5 stays
                // 5; with pm, 12 stays 12 and 3 becomes 15. The label is read from the wheel,
                // which flips it when a scroll passes between 11 and 12.
                int shown = newValue + 1;
                if (amLabel.equals(hourWheel.getLeftLabel())) {
                    hour = shown == 12 ? 0 : shown;
                } else {
                    hour = shown == 12 ? 12 : shown + 12;
                }
            }
        } else if (wheel == minuteWheel) {
            minute = newValue;
        }
        // Every wheel change refreshes the switch text, the conversion line and the alias fields.
        refreshDisplay();
    }

    private int dayWheelCount() {
        // A missing adapter counts as 0 items, so onChanged then always builds the day wheel.
        return dayWheel.adapter == null ? 0 : dayWheel.adapter.getItemsCount();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
        // Null or empty titles hide the title view instead of showing a blank line.
        titleText.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 确定按钮；listener 为 null 时只关闭对话框。
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // A null listener falls back to one that only dismisses.
        positiveListener = listener != null ? listener : new DismissClickListener(this);
    }

    /**
     * 取消按钮；listener 为 null 时只关闭对话框。
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeListener = listener != null ? listener : new CancelClickListener(this);
    }

    /**
     * 按钮点击：先让各个同义字段一致，再交给调用者的监听。
     */
    @Override
    public void onClick(View v) {
        // Listeners read the public fields, so the aliases are brought in line with the main
        // fields before either listener runs.
        syncFields();
        if (v == positiveButton) {
            positiveListener.onClick(v);
        } else if (v == negativeButton) {
            negativeListener.onClick(v);
        }
    }
}
