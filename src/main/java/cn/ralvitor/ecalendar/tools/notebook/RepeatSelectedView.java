package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.repeat.CycleChoiceFragment;
import cn.ralvitor.ecalendar.tools.repeat.IntervalFragment;
import cn.ralvitor.ecalendar.tools.repeat.SolarPickerFragment;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

public class RepeatSelectedView implements View.OnClickListener {
    FragmentManager fragmentManager;
    Activity        activity;
    private View                    rootView;
    private LayoutInflater          inflater;
    private Button                  backButton;
    private Button                  submitButton;
    LinearLayout                    repeatLayout;
    TextView                        repeatText;
    LinearLayout                    stopRepeatLayout;
    TextView                        repeatStopText;
    LinearLayout                    selectedContainer;
    CheckBox                        repeatNoCheck;
    private RelativeLayout          repeatNoLayout;
    TextView                        wheelTitleText;
    private LinearLayout            alawsLayout;
    private CycleChoiceFragment     weekFragment;
    SolarPickerFragment             solarPicker;
    int                             repeatType;
    int                             repeatSubType;
    private boolean[]               selectedWeekdays;
    String[]                        cycleNames;
    private RepeatSelectListener    listener;
    int                             year;
    int                             month;
    int                             day;
    private int                     startYear;
    private int                     startMonth;
    private int                     startDay;
    private final int               repeatDelay = 1000;
    boolean                         lunarMode   = false;
    // 1 为公历
    int                             calendarType = 1;
    long                            startTime   = 0;
    String                          repeatDateText = "";
    boolean                         endDateEnabled = false;
    boolean                         endDateShown   = false;
    CnNongLiManager lunarManager;

    public RepeatSelectedView(Activity activity) {
        this.activity = activity;
        this.fragmentManager = ((FragmentActivity) this.activity).getSupportFragmentManager();
        this.inflater = LayoutInflater.from(this.activity);
        lunarManager = new CnNongLiManager();
        rootView = inflater.inflate(R.layout.repeat_selected_view, null);
        initViews();
    }

    public View getView() {
        return rootView;
    }

    private void initViews() {
        cycleNames = activity.getResources().getStringArray(R.array.noticeCycles2);
        backButton = (Button) rootView.findViewById(R.id.btn_repeat_back);
        backButton.setOnClickListener(this);
        submitButton = (Button) rootView.findViewById(R.id.btn_repeat_submit);
        submitButton.setOnClickListener(this);
        repeatLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_repeat);
        repeatLayout.setOnClickListener(this);
        stopRepeatLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_stop_repeat);
        stopRepeatLayout.setOnClickListener(this);
        repeatText = (TextView) rootView.findViewById(R.id.text_repeat_str);
        repeatStopText = (TextView) rootView.findViewById(R.id.text_repeat_stop_str);
        selectedContainer = (LinearLayout) rootView.findViewById(R.id.ll_contains_repeat_selected);
        repeatNoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_repeat_no);
        repeatNoLayout.setOnClickListener(this);
        repeatNoCheck = (CheckBox) rootView.findViewById(R.id.ckb_repeat_no);
        wheelTitleText = (TextView) rootView.findViewById(R.id.tv_wheel_1_title);
        alawsLayout = (LinearLayout) rootView.findViewById(R.id.ll_alaws);
        alawsLayout.setOnClickListener(this);
    }

    public void setRepeatData(int startYear, int startMonth, int startDay, long startTime, int calType, int repeatType, int repeatSubType, boolean endDateEnabled) {
        int[] repParams = NotebookUtils.decrementRepeat(repeatType, repeatSubType);
        this.repeatType = repParams[0];
        this.repeatSubType = repParams[1];

        if (this.repeatType == 0) {
            // 不需要设置结束时间
            repeatStopText.setVisibility(View.INVISIBLE);
            stopRepeatLayout.setClickable(false);
            stopRepeatLayout.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
        } else {
            if (endDateEnabled) {
                repeatStopText.setVisibility(View.VISIBLE);
            } else {
                repeatStopText.setVisibility(View.INVISIBLE);
            }
            stopRepeatLayout.setClickable(true);
            stopRepeatLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }

        selectedWeekdays = AppUtils.toWeekFlags(AppUtils.weekdayBits(this.repeatSubType));

        this.calendarType = calType;
        this.endDateEnabled = endDateEnabled;
        this.endDateShown = endDateEnabled;

        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;

        Calendar cal = Calendar.getInstance();
        if (calType == 1) {
            // 公历
            cal.set(this.startYear, this.startMonth -1, this.startDay, 0, 0, 0);
            this.startTime = cal.getTimeInMillis();
            if (startTime == 0) {
                cal.setTimeInMillis(this.startTime + 86400000L);
                this.year = cal.get(Calendar.YEAR);
                this.month = cal.get(Calendar.MONTH) + 1;
                this.day = cal.get(Calendar.DATE);
            } else {
                cal.setTimeInMillis(startTime);
                this.year = cal.get(Calendar.YEAR);
                this.month = cal.get(Calendar.MONTH) + 1;
                this.day = cal.get(Calendar.DATE);
            }
        } else {
            long[] tmpSolar = lunarManager.nongliToGongli(this.startYear, this.startMonth, this.startDay, false);
            cal.set((int) tmpSolar[0], (int) tmpSolar[1] - 1, (int) tmpSolar[2], 0, 0, 0);
            this.startTime = cal.getTimeInMillis();
            if (startTime == 0) {
                cal.setTimeInMillis(this.startTime + 86400000L);
                tmpSolar = lunarManager.calGongliToNongli(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DATE));
                this.year = (int) tmpSolar[0];
                this.month = (int) tmpSolar[1];
                this.day = (int) tmpSolar[2];
            } else {
                cal.setTimeInMillis(startTime);
                tmpSolar = lunarManager.calGongliToNongli(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DATE));
                this.year = (int) tmpSolar[0];
                this.month = (int) tmpSolar[1];
                this.day = (int) tmpSolar[2];
            }
        }

        repeatText.setText(this.repeatType == 7 ? cycleNames[3] : cycleNames[this.repeatType]);
        repeatDateText = NotebookUtils.formatDate(year, month, day, calType == 1) + "";
        repeatStopText.setText(repeatDateText);

        // 显示重复频率编辑视图
        if (calType == 1) { // 公历
            showWeekFragment();
        } else {
            showCycleFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repeat_back:
                cancel();
                break;
            case R.id.ll_setting_repeat: // 重复频率编辑
                repeatNoLayout.setVisibility(View.GONE);
                alawsLayout.setVisibility(View.GONE);
                if(calendarType == 1) { // 公历
                    showWeekFragment();
                } else {
                    showCycleFragment();
                }
                break;
            case R.id.ll_setting_stop_repeat: // 重复截止编辑
                if (!endDateShown) {
                    endDateShown = true;
                    repeatStopText.setVisibility(View.VISIBLE);
                    repeatStopText.setText(repeatDateText);
                }

                repeatNoLayout.setVisibility(View.VISIBLE);
                if (repeatNoCheck.isChecked()) {
                    endDateEnabled = false;
                    alawsLayout.setVisibility(View.VISIBLE);
                } else {
                    endDateEnabled = true;
                    alawsLayout.setVisibility(View.GONE);
                }

                handler.sendEmptyMessage(repeatDelay);
                break;

            case R.id.btn_repeat_submit:
                submit(true);
                break;
            case R.id.rl_repeat_no:
                repeatStopText.setTextColor(activity.getResources().getColor(R.color.grey));
                wheelTitleText.setTextColor(activity.getResources().getColor(R.color.black));
                if (repeatNoCheck.isChecked()) {
                    endDateEnabled = true;
                    repeatNoCheck.setChecked(false);
                    repeatStopText.setVisibility(View.VISIBLE);
                    repeatStopText.setText(repeatDateText);
                    alawsLayout.setVisibility(View.GONE);
                } else {
                    endDateEnabled = false;
                    repeatNoCheck.setChecked(true);
                    repeatStopText.setVisibility(View.VISIBLE);
                    repeatStopText.setText(activity.getResources().getString(R.string.repeat_time_no));
                    alawsLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public void submit(boolean closeRepeatSet) {
        long endTime = 0;
        if (endDateEnabled) {
            Calendar cal = Calendar.getInstance();
            if (calendarType == 1) { // 公历
                cal.set(year, month - 1, day, 0, 0, 0);
            } else {
                long[] tmpSolar = lunarManager.nongliToGongli(year, month, day, false);
                cal.set((int) tmpSolar[0], (int) tmpSolar[1] - 1, (int) tmpSolar[2], 0, 0, 0);
            }
            endTime = cal.getTimeInMillis();

            if (startTime > endTime) {
                showErrorDialog(NotebookUtils.formatDate(startYear, startMonth, startDay, (calendarType == 1)));
                return;
            }
        }

        int[] repParams = NotebookUtils.toRepeatParams(repeatType, repeatSubType, calendarType);
        if (listener != null) {
            listener.onSubmit(endTime, repParams[0], repParams[1]);
        }
        if (closeRepeatSet) {
            cancel();
        }
    }

    private void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void showWeekFragment() {
        repeatLayout.setBackgroundColor(activity.getResources().getColor(R.color.light_blue));
        stopRepeatLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));

        if (weekFragment == null) {
            weekFragment = CycleChoiceFragment.newInstance("");
            weekFragment.setOnSelectListener(wheelListener);
            weekFragment.setSelection(repeatType, repeatSubType, selectedWeekdays);
        } else {
            weekFragment.setSelection(repeatType, repeatSubType, selectedWeekdays);
        }
        fragmentManager.beginTransaction().replace(selectedContainer.getId(), weekFragment).commitAllowingStateLoss();
    }

    private void showCycleFragment() {
        repeatLayout.setBackgroundColor(activity.getResources().getColor(R.color.light_blue));
        stopRepeatLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));

        IntervalFragment cycleFragment = IntervalFragment.newInstance(repeatType);
        cycleFragment.setListener(cycleListener);

        fragmentManager.beginTransaction().replace(selectedContainer.getId(), cycleFragment).commitAllowingStateLoss();
    }

    public void setListener(RepeatSelectListener listener) {
        this.listener = listener;
    }

    public interface RepeatSelectListener {
        void onSubmit(long repeatEndTime, int repeatType, int repeatSubType);

        void onCancel();
    }

    private void showErrorDialog( String endTime) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(R.string.notice);
        dialog.setMessage(activity.getResources().getString(R.string.repeat_time_sorry) + endTime);
        dialog.setPositiveButton(R.string.affirm, new DialogCancelListener(RepeatSelectedView.this, dialog));
        dialog.show();
    }


    private CycleChoiceFragment.OnCycleSelectedListener wheelListener = new RepeatWheelListener(this);
    private IntervalFragment.OnIntervalSelectedListener cycleListener = new RepeatCycleListener(this);

    Handler handler = new RepeatDateHandler(this);

}
