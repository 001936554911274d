package cn.ralvitor.ecalendar.tools.calculate;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds three sub-panels: interval between two dates, offsetting a date by a day count, and
 * solar/lunar conversion. Only one sub-panel is visible at a time. Each keeps its own
 * DateSelection, and all share one picker dialog.
 */
public class CalculatePanel implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private LinearLayout intervalLayout;
    private LinearLayout tuisuanLayout;
    private LinearLayout yinyangLayout;
    private LinearLayout intervalStartLayout;
    private LinearLayout intervalEndLayout;
    private LinearLayout tuisuanStartLayout;
    private LinearLayout yinyangStartLayout;
    /**
     * A single dialog instance is reused. Each opener refuses to create a new one while the
     * current one is showing.
     */
    WheelDatePickerDialog wheelDialog;
    TextView intervalStartText;
    TextView intervalEndText;
    TextView tuisuanStartText;
    TextView yinyangStartText;
    RadioButton solarRadio;
    RadioButton lunarRadio;
    DateSelection intervalStartDate;
    DateSelection intervalEndDate;
    DateSelection tuisuanDate;
    DateSelection yinyangDate;
    CnNongLiManager nongliManager;
    private Button intervalCalcButton;
    private Button tuisuanButton;
    private Button yinyangButton;
    private TextView intervalResultText;
    private TextView tuisuanResultText;
    private TextView yinyangResultText;
    private EditText dayCountInput;
    private RadioButton forwardRadio;
    private RadioButton backwardRadio;
    private RadioGroup yinyangRadioGroup;
    /**
     * Stays false until the interval button is pressed once. After that, every confirmed interval
     * pick recalculates immediately.
     */
    boolean autoRecalc = false;

    public CalculatePanel(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.calculate_view, null);
        initViews();
    }

    public View getView() {
        return rootView;
    }

    private void initViews() {
        intervalLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_jiange);
        intervalStartLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_jiange_start);
        intervalEndLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_jiange_end);
        intervalStartLayout.setOnClickListener(this);
        intervalEndLayout.setOnClickListener(this);
        intervalStartText = (TextView) rootView.findViewById(R.id.textView_jiange_start);
        intervalEndText = (TextView) rootView.findViewById(R.id.textView_jiange_end);
        intervalResultText = (TextView) rootView.findViewById(R.id.textView_jiange_result);
        intervalCalcButton = (Button) rootView.findViewById(R.id.button2);
        intervalCalcButton.setOnClickListener(this);
        intervalStartDate = new DateSelection(activity);
        intervalEndDate = new DateSelection(activity);
        // Both ends start at today, so the first interval shown is 0 days.
        intervalStartDate.setToday();
        intervalEndDate.setToday();
        intervalStartText.setText(intervalStartDate.getDisplayText());
        intervalEndText.setText(intervalEndDate.getDisplayText());
        intervalResultText.setText("");
        intervalResultText.setVisibility(View.GONE);

        tuisuanLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_tuisuan);
        tuisuanStartLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_tuisuan_start);
        tuisuanStartLayout.setOnClickListener(this);
        tuisuanStartText = (TextView) rootView.findViewById(R.id.textView_tuisuan_start);
        tuisuanResultText = (TextView) rootView.findViewById(R.id.textView_tuisuan_result);
        dayCountInput = (EditText) rootView.findViewById(R.id.editText1);
        forwardRadio = (RadioButton) rootView.findViewById(R.id.radio0);
        backwardRadio = (RadioButton) rootView.findViewById(R.id.radio1);
        tuisuanButton = (Button) rootView.findViewById(R.id.button3);
        tuisuanButton.setOnClickListener(this);
        tuisuanDate = new DateSelection(activity);
        tuisuanDate.setToday();
        tuisuanStartText.setText(tuisuanDate.getDisplayText());
        tuisuanResultText.setText("");
        tuisuanResultText.setVisibility(View.GONE);

        yinyangLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_yinyang);
        yinyangStartLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_yinyang_start);
        yinyangStartLayout.setOnClickListener(this);
        yinyangStartText = (TextView) rootView.findViewById(R.id.textView_yinyang_start);
        yinyangResultText = (TextView) rootView.findViewById(R.id.textView_yinyang_result);
        yinyangRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup2);
        solarRadio = (RadioButton) rootView.findViewById(R.id.radio2);
        lunarRadio = (RadioButton) rootView.findViewById(R.id.radio3);
        yinyangButton = (Button) rootView.findViewById(R.id.button4);
        yinyangButton.setOnClickListener(this);
        yinyangDate = new DateSelection(activity);
        yinyangDate.setToday();
        yinyangStartText.setText(yinyangDate.getDisplayText());
        yinyangResultText.setText("");
        yinyangResultText.setVisibility(View.GONE);

        // The starting visibility matches the tab the activity highlights first (panel 1).
        intervalLayout.setVisibility(View.VISIBLE);
        tuisuanLayout.setVisibility(View.GONE);
        yinyangLayout.setVisibility(View.GONE);

        // Switching the radio converts yinyangDate in place into the chosen calendar system.
        yinyangRadioGroup.setOnCheckedChangeListener(new CalculateRadioListener(this));
    }

    /**
     * Month and day are 1-based. Year, month and day stay 0 until setToday or setDate is called.
     * isLeap only affects the label of a lunar date.
     */
    class DateSelection {
        public int year = 0;
        public int month = 0;
        public int day = 0;
        public boolean isSolar = true;
        public boolean isLeap = false;
        private String yearText = "";
        private String monthText = "";
        private String dayText = "";
        private Context context;

        public DateSelection(Context context) {
            this.context = context;
        }

        /**
         * Resets the date to solar but leaves isLeap as it was.
         */
        public void setToday() {
            Date date = new Date();
            // Date.getYear counts from 1900 and getMonth is 0-based, so month 0 becomes 1.
            year = date.getYear() + 1900;
            month = date.getMonth() + 1;
            day = date.getDate();
            isSolar = true;
            yearText = year + activity.getResources().getString(R.string.str_year);
            monthText = AppUtils.padNumber(month) + activity.getResources().getString(R.string.str_month);
            dayText = AppUtils.padNumber(day) + activity.getResources().getString(R.string.str_day);
        }

        public void setDate(int year, int month, int day, boolean isSolar, boolean isLeap) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.isSolar = isSolar;
            this.isLeap = isLeap;
            if (isSolar) {
                yearText = year + activity.getResources().getString(R.string.str_year);
                monthText = AppUtils.padNumber(month) + activity.getResources().getString(R.string.str_month);
                dayText = AppUtils.padNumber(day) + activity.getResources().getString(R.string.str_day);
            } else {
                yearText = year + activity.getResources().getString(R.string.str_year);
                // Lunar month and day are 1-based and index the name arrays at n - 1. For example,
                // month 1 reads lunarMonth[0]. A leap month is prefixed with "闰".
                monthText = (isLeap ? "闰" : "") + CnNongLiManager.lunarMonth[month - 1];
                dayText = CnNongLiManager.lunarDate[day - 1];
            }
        }

        public String getDisplayText() {
            return yearText + monthText + dayText;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_jiange_start:
                // Ignores taps while a picker is already open, so repeated taps never stack
                // dialogs.
                if (wheelDialog != null && wheelDialog.isShowing()) {
                    break;
                }
                wheelDialog = new WheelDatePickerDialog(activity, intervalStartDate.isSolar, intervalStartDate.year, intervalStartDate.month, intervalStartDate.day);
                wheelDialog.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new IntervalStartConfirmListener(this));
                wheelDialog.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
                wheelDialog.show();
                break;
            case R.id.linearLayout_jiange_end:
                if (wheelDialog != null && wheelDialog.isShowing()) {
                    break;
                }
                wheelDialog = new WheelDatePickerDialog(activity, intervalEndDate.isSolar, intervalEndDate.year, intervalEndDate.month, intervalEndDate.day);
                wheelDialog.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new IntervalEndConfirmListener(this));
                wheelDialog.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
                wheelDialog.show();
                break;
            case R.id.linearLayout_tuisuan_start:
                if (wheelDialog != null && wheelDialog.isShowing()) {
                    break;
                }
                wheelDialog = new WheelDatePickerDialog(activity, tuisuanDate.isSolar, tuisuanDate.year, tuisuanDate.month, tuisuanDate.day);
                wheelDialog.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new TuisuanConfirmListener(this));
                wheelDialog.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
                wheelDialog.show();
                break;
            case R.id.linearLayout_yinyang_start:
                if (wheelDialog != null && wheelDialog.isShowing()) {
                    break;
                }
                wheelDialog = new WheelDatePickerDialog(activity, yinyangDate.isSolar, yinyangDate.year, yinyangDate.month, yinyangDate.day);
                // Only the conversion picker switches the dialog into conversion mode.
                wheelDialog.setConversionMode();
                wheelDialog.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new YinyangConfirmListener(this));
                wheelDialog.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
                wheelDialog.show();
                break;
            case R.id.button2:
                // Set before calculating, so later confirmed picks recalculate on their own.
                autoRecalc = true;
                showInterval(intervalStartDate, intervalEndDate);
                break;
            case R.id.button3:

                // Blank input shows an error and computes nothing.
                if (dayCountInput.getText().toString().trim().equals("")) {
                    dayCountInput.setError(Html.fromHtml("<font color=\"#000000\">请输入天数</font>"));
                    break;
                }
                int count = 0;
                try {
                    // Text that does not parse as an int, including values beyond the int range,
                    // becomes 0. The result is then the start date itself.
                    count = Integer.valueOf(dayCountInput.getText().toString().trim());
                } catch (Exception e) {
                    count = 0;
                }
                // Choosing backward negates the count, so "5" backward moves 5 days earlier.
                showTuisuan(tuisuanDate, backwardRadio.isChecked() ? -count : count);
                break;
            case R.id.button4:
                updateYinyang();
                break;
        }
    }

    /**
     * A lunar end is converted to solar and written back into its DateSelection, which becomes
     * solar. Its label text is not rebuilt. Interval selections always carry isLeap false (see the
     * confirm listeners), so false is passed to the converter.
     */
    public void showInterval(DateSelection start, DateSelection end) {
        // getInstance keeps the current time of day, and set changes only the date. startCal is
        // created first, so endCal's time of day is a few milliseconds later.
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        if (start.isSolar) {
            startCal.set(start.year, start.month - 1, start.day);
        } else {
            if (nongliManager == null) {
                nongliManager = new CnNongLiManager();
            }
            // The converter returns solar year, month and day in l[0], l[1] and l[2]. The month is
            // 1-based, hence the - 1 for Calendar.
            long[] l = nongliManager.nongliToGongli(start.year, start.month, start.day, false);
            startCal.set((int) l[0], (int) l[1] - 1, (int) l[2]);
            start.isSolar = true;
            start.year = (int) l[0];
            start.month = (int) l[1];
            start.day = (int) l[2];
        }
        if (end.isSolar) {
            endCal.set(end.year, end.month - 1, end.day);
        } else {
            if (nongliManager == null) {
                nongliManager = new CnNongLiManager();
            }
            long[] l = nongliManager.nongliToGongli(end.year, end.month, end.day, false);
            endCal.set((int) l[0], (int) l[1] - 1, (int) l[2]);
            end.isSolar = true;
            end.year = (int) l[0];
            end.month = (int) l[1];
            end.day = (int) l[2];
        }
        intervalResultText.setVisibility(View.VISIBLE);
        long diffMillis = endCal.getTimeInMillis() - startCal.getTimeInMillis();

        // reverse count: start date lies after end date; half a day is added before dividing
        if (diffMillis < 0) {
            // startCal's time of day is slightly earlier, so a 3-day gap measures 259199998 ms.
            // That would truncate to 2. Adding 43200000 gives 302399998, which divides to 3.
            diffMillis = startCal.getTimeInMillis() + 86400000L / 2 - endCal.getTimeInMillis();
            int diffDays = (int) (diffMillis / 86400000L);

            if (start.year == end.year) {
                intervalResultText.setText("间隔 " + diffDays + " 天");
            } else if (start.year - end.year == 1) {
                if (start.month > end.month || start.month == end.month && start.day > end.day) {
                    Calendar tempCal = Calendar.getInstance();
                    // Calendar is lenient by default, so a Feb 29 anniversary in a non-leap year
                    // rolls to Mar 1.
                    tempCal.set(start.year, end.month - 1, end.day);
                    diffMillis = startCal.getTimeInMillis() + 86400000L / 2 - tempCal.getTimeInMillis();
                    int diffDaysRest = (int) (diffMillis / 86400000L);
                    intervalResultText.setText("间隔 " + diffDays + " 天\n(1年零" + diffDaysRest + "天)");
                } else {
                    intervalResultText.setText("间隔 " + diffDays + " 天");
                }
            } else if (start.month < end.month || start.month == end.month && start.day < end.day) {
                Calendar tempCal = Calendar.getInstance();
                tempCal.set(start.year - 1, end.month - 1, end.day);
                diffMillis = startCal.getTimeInMillis() + 86400000L / 2 - tempCal.getTimeInMillis();
                int diffDaysRest = (int) (diffMillis / 86400000L);
                intervalResultText.setText("间隔 " + diffDays + " 天\n(" + (start.year - end.year - 1) + "年零"
                        + diffDaysRest + "天)");
            } else {
                // Same month and day means an exact number of whole years with no remainder.
                if (start.month == end.month && start.day == end.day) {
                    intervalResultText.setText("间隔 " + diffDays + " 天\n(" + (start.year - end.year) + "年)");
                } else {
                    // Start's month/day is after end's, so the anniversary falls in start's own
                    // year and the full year difference counts.
                    Calendar tempCal = Calendar.getInstance();
                    tempCal.set(start.year, end.month - 1, end.day);
                    diffMillis = startCal.getTimeInMillis() + 86400000L / 2 - tempCal.getTimeInMillis();
                    int diffDaysRest = (int) (diffMillis / 86400000L);
                    intervalResultText.setText("间隔 " + diffDays + " 天\n(" + (start.year - end.year) + "年零"
                            + diffDaysRest + "天)");
                }
            }
        } else {
            // End is created after start, so its extra milliseconds are positive. Adding half a day
            // before dividing keeps whole days, also when a daylight-saving change shortens the gap
            // by an hour: 3 days + 2 ms gives 3.
            int diffDays = (int) ((diffMillis + 86400000L / 2) / 86400000L);
            intervalResultText.setText("间隔 " + diffDays + " 天");
            if (start.year == end.year) {
                intervalResultText.setText("间隔 " + diffDays + " 天");
            } else if (end.year - start.year == 1) {
                // Mirrors the reverse branch with start and end swapped. The anniversary is
                // start's month/day placed in end's year.
                if (end.month > start.month || start.month == end.month && end.day > start.day) {
                    Calendar tempCal = Calendar.getInstance();
                    tempCal.set(end.year, start.month - 1, start.day);
                    diffMillis = endCal.getTimeInMillis() + 86400000L / 2 - tempCal.getTimeInMillis();
                    int diffDaysRest = (int) (diffMillis / 86400000L);
                    intervalResultText.setText("间隔 " + diffDays + " 天\n(1年零" + diffDaysRest + "天)");
                } else {
                    intervalResultText.setText("间隔 " + diffDays + " 天");
                }
            } else if (end.month < start.month || start.month == end.month && end.day < start.day) {
                Calendar tempCal = Calendar.getInstance();
                tempCal.set(end.year - 1, start.month - 1, start.day);
                diffMillis = endCal.getTimeInMillis() + 86400000L / 2 - tempCal.getTimeInMillis();
                int diffDaysRest = (int) (diffMillis / 86400000L);
                intervalResultText.setText("间隔 " + diffDays + " 天\n(" + (end.year - start.year - 1) + "年零"
                        + diffDaysRest + "天)");
            } else {
                if (start.month == end.month && end.day == start.day) {
                    intervalResultText.setText("间隔 " + diffDays + " 天\n(" + (end.year - start.year) + "年)");
                } else {
                    Calendar tempCal = Calendar.getInstance();
                    tempCal.set(end.year, start.month - 1, start.day);
                    diffMillis = endCal.getTimeInMillis() + 86400000L / 2 - tempCal.getTimeInMillis();
                    int diffDaysRest = (int) (diffMillis / 86400000L);
                    intervalResultText.setText("间隔 " + diffDays + " 天\n(" + (end.year - start.year) + "年零"
                            + diffDaysRest + "天)");
                }
            }
        }

    }

    /**
     * Unlike showInterval, a lunar start is converted only locally, and tuisuanDate keeps its
     * lunar values. Calendar.add carries day overflow into months and years.
     */
    public void showTuisuan(DateSelection start, int days) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened by the day-count field before the result appears.
        imm.hideSoftInputFromWindow(dayCountInput.getWindowToken(), 0);

        Calendar startCal = Calendar.getInstance();
        if (start.isSolar) {
            startCal.set(start.year, start.month - 1, start.day);
        } else {
            if (nongliManager == null) {
                nongliManager = new CnNongLiManager();
            }
            long[] l = nongliManager.nongliToGongli(start.year, start.month, start.day, false);
            startCal.set((int) l[0], (int) l[1] - 1, (int) l[2]);
        }
        startCal.add(Calendar.DAY_OF_MONTH, days);
        // Outside the year range, only the solar result and weekday are shown. The message names
        // 1901-2070 as the supported lunar range.
        if (!AppUtils.isYearInRange(startCal.get(Calendar.YEAR))) {
            DateSelection ds = new DateSelection(activity);
            ds.setDate(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DAY_OF_MONTH), true, false);
            tuisuanResultText.setVisibility(View.VISIBLE);
            if (nongliManager == null) {
                nongliManager = new CnNongLiManager();
            }
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so weekDays index 0 corresponds to Sunday.
            String weekday = nongliManager.weekDays[startCal.get(Calendar.DAY_OF_WEEK) - 1];
            tuisuanResultText.setText(weekday + "\n公历:" + ds.getDisplayText() + "\n农历:未知(支持1901-2070年农历查询)");
        } else {
            DateSelection ds = new DateSelection(activity);
            ds.setDate(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DAY_OF_MONTH), true, false);
            // The solar text is captured before ds is reused for the lunar date.
            String gongli = ds.getDisplayText();
            if (nongliManager == null) {
                nongliManager = new CnNongLiManager();
            }
            // The result holds lunar year, month and day in l[0] to l[2]. l[6] is 1 for a leap
            // month.
            long[] l = nongliManager.calGongliToNongli(startCal.get(Calendar.YEAR),
                    startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DAY_OF_MONTH));
            ds.setDate((int) l[0], (int) l[1], (int) l[2], false, l[6] == 1L);
            tuisuanResultText.setVisibility(View.VISIBLE);
            String weekday = nongliManager.weekDays[startCal.get(Calendar.DAY_OF_WEEK) - 1];
            tuisuanResultText.setText(weekday + "\n公历:" + gongli + "\n农历:" + ds.getDisplayText());
        }
    }

    /**
     * The result depends on both the checked radio and whether yinyangDate is currently solar.
     * When they disagree, the date is shown as stored, with no weekday.
     */
    public void updateYinyang() {
        if (solarRadio.isChecked()) {
            if (yinyangDate.isSolar) {
                if (nongliManager == null) {
                    nongliManager = new CnNongLiManager();
                }
                long[] l = nongliManager.calGongliToNongli(yinyangDate.year, yinyangDate.month, yinyangDate.day);
                DateSelection ds = new DateSelection(activity);
                ds.setDate((int) l[0], (int) l[1], (int) l[2], false, l[6] == 1L);
                yinyangResultText.setVisibility(View.VISIBLE);
                Calendar cal = Calendar.getInstance();
                cal.set(yinyangDate.year, yinyangDate.month - 1, yinyangDate.day);
                String weekday = nongliManager.weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
                // The weekday comes from the solar input, not from the converted lunar date.
                yinyangResultText.setText(weekday + "\n" + ds.getDisplayText());
            } else {
                yinyangResultText.setVisibility(View.VISIBLE);
                yinyangResultText.setText(yinyangDate.getDisplayText());
            }
        } else if (lunarRadio.isChecked()) {
            if (yinyangDate.isSolar) {
                yinyangResultText.setVisibility(View.VISIBLE);
                yinyangResultText.setText(yinyangDate.getDisplayText());
            } else {
                if (nongliManager == null) {
                    nongliManager = new CnNongLiManager();
                }
                // Here the stored leap flag is passed, so a leap month converts as the leap month.
                long[] l = nongliManager.nongliToGongli(yinyangDate.year, yinyangDate.month, yinyangDate.day,
                        yinyangDate.isLeap);
                DateSelection ds = new DateSelection(activity);
                ds.setDate((int) l[0], (int) l[1], (int) l[2], true, false);
                yinyangResultText.setVisibility(View.VISIBLE);
                Calendar cal = Calendar.getInstance();
                cal.set((int) l[0], (int) l[1] - 1, (int) l[2]);
                String weekday = nongliManager.weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
                yinyangResultText.setText(weekday + "\n" + ds.getDisplayText());
            }
        }
    }

    /**
     * Accepts 1 to 3. Any other value leaves visibility unchanged.
     */
    public void showPanel(int position) {
        if (1 == position) {
            intervalLayout.setVisibility(View.VISIBLE);
            tuisuanLayout.setVisibility(View.GONE);
            yinyangLayout.setVisibility(View.GONE);
        } else if (2 == position) {
            intervalLayout.setVisibility(View.GONE);
            tuisuanLayout.setVisibility(View.VISIBLE);
            yinyangLayout.setVisibility(View.GONE);
        } else if (3 == position) {
            intervalLayout.setVisibility(View.GONE);
            tuisuanLayout.setVisibility(View.GONE);
            yinyangLayout.setVisibility(View.VISIBLE);
        }
    }
}
