package cn.ralvitor.ecalendar.tools.repeat;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.tools.wheel.NumericWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

/**
 * Hour and minute picker made of two wheels. In 12-hour mode the hour wheel shows 1–12, with AM or
 * PM as its left label.
 */
public class HourMinuteFragment extends BaseFragment3 {
    private View rootView;
    private Context context;
    private CharSequence label;

    WheelView hourWheel;
    private WheelView minuteWheel;
    String amLabel = "";
    String pmLabel = "";
    OnTimeSetListener listener;

    boolean is24Hour = true;
    int hour, minute;

    /**
     * The label goes through the arguments so it is still there when the fragment is re-created.
     */
    public static HourMinuteFragment newInstance(CharSequence label) {
        HourMinuteFragment fragment = new HourMinuteFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("label", label);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            label = args.getCharSequence("label");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hour_minute, container, false);
        context = getActivity().getApplicationContext();
        initWheels();
        return rootView;
    }

    /**
     * The wheels are positioned from these fields only in initWheels. Calling this after the view
     * exists does not move them.
     */
    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * 初始化轮盘
     */
    private void initWheels() {
        amLabel = context.getString(R.string.am);
        pmLabel = context.getString(R.string.pm);
        is24Hour = DateFormat.is24HourFormat(context);
        hourWheel = (WheelView) rootView.findViewById(R.id.wv_newst_hour);
        hourWheel.setCyclic(true);
        hourWheel.initHourMode();
        hourWheel.is24HourMode = is24Hour;

        if (is24Hour) {
            hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        } else {
            hourWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
            // Converts the 0–23 hour to 12-hour form. For example, 0 becomes 12 AM, 12 becomes 12
            // PM, 13 becomes 1 PM and 23 becomes 11 PM.
            if (12 - hour > 0) {
                hourWheel.setLeftLabel(amLabel);
                if (hour == 0) {
                    hour = 12;
                }
            } else {
                hourWheel.setLeftLabel(pmLabel);
                hour = Math.abs(12 - hour);
                if (hour == 0) {
                    hour = 12;
                }
            }
        }
        hourWheel.setVisibleItems(3); // Number of items

        if (is24Hour) {
            hourWheel.setCurrentItem(hour);
        } else {
            // The 12-hour adapter starts at 1, so hour 1 is item 0.
            hourWheel.setCurrentItem(hour - 1);
        }
        minuteWheel = (WheelView) rootView.findViewById(R.id.wv_newst_min);
        minuteWheel.setCyclic(true);
        minuteWheel.setVisibleItems(3); // Number of items

        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));

        // Unit labels are set only in 24-hour mode. In 12-hour mode the left label carries AM/PM
        // instead.
        if (is24Hour) {
            hourWheel.setLabel(context.getString(R.string.shijian_shi));
            minuteWheel.setLabel(context.getString(R.string.shijian_fen));
        }
        minuteWheel.setCurrentItem(minute);
        // Listeners are attached last, so the initial positioning above is not reported to them.
        bindListeners();
    }

    private void bindListeners() {
        OnWheelChangedListener hourListener = new HourChangeListener(this);
        OnWheelChangedListener minListener = new MinuteChangeListener(this);
        hourWheel.addChangingListener(hourListener);
        minuteWheel.addChangingListener(minListener);
    }

    /**
     * 设置时间监听
     */
    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    /**
     * Called on every wheel change, with the hour in 0–23 form.
     */
    public interface OnTimeSetListener {

        void onTimeSet(int hour, int minute);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
