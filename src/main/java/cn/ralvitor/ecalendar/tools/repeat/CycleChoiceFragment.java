package cn.ralvitor.ecalendar.tools.repeat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.wheel.ArrayWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.NumericWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

/**
 * Repeat-cycle picker. The left wheel picks the cycle type and the right wheel picks its value.
 * For type 5, a row of weekday buttons is shown instead of the right wheel. Every change is
 * reported through OnCycleSelectedListener.
 */
public class CycleChoiceFragment extends BaseFragment3 implements OnClickListener {

    private View rootView;
    private Context context;
    private CharSequence label;
    private LinearLayout weekLayout;
    private Button mondayButton;
    private Button tuesdayButton;
    private Button wednesdayButton;
    private Button thursdayButton;
    private Button fridayButton;
    private Button saturdayButton;
    private Button sundayButton;
    private Button allButton;
    private String[] cycleNames;
    private String[] weekNames;

    private boolean initFlag = true;

    private WheelView hourWheel;
    private WheelView minWheel;
    private Drawable selectedDrawable;
    private Drawable normalDrawable;
    /**
     * Type code, not always the wheel position: position 3 is stored as 7, and all other positions
     * equal the type.
     */
    int selectedType;
    /**
     * Raw index on the right wheel. Numeric wheels start at 1, so index 0 means 1 and index 2
     * shows "03".
     */
    int selectedValue;
    /**
     * Index 0 is Monday through index 6 Sunday, matching the buttons in updateDayButtons. The
     * default is Monday to Friday.
     */
    public boolean[] selectedDays = { true, true, true, true, true, false, false };
    OnCycleSelectedListener listener;


    public static CycleChoiceFragment newInstance(CharSequence label) {
        CycleChoiceFragment frag = new CycleChoiceFragment();
        Bundle args = new Bundle();
        args.putCharSequence("label", label);
        frag.setArguments(args);
        return frag;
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
        rootView = inflater.inflate(R.layout.fragment_chose_cycle, container, false);
        // Used for resource lookups in initViews and updateSubPickers.
        context = getActivity().getApplicationContext();

        initViews();
        return rootView;
    }

    /**
     * Only affects the wheels if called before the view is created, because initViews reads these
     * fields once. A null array keeps the current days. A non-null array is kept by reference, so
     * button toggles change the caller's array too.
     */
    public void setSelection(int type, int value, boolean[] selectedDays) {
        selectedType = type;
        selectedValue = value;
        if (selectedDays != null) {
            this.selectedDays = selectedDays;
        }
    }

    private void initViews() {
        cycleNames = context.getResources().getStringArray(R.array.noticeCycles2);
        weekNames = context.getResources().getStringArray(R.array.zhouX2);
        selectedDrawable = getResources().getDrawable(R.drawable.alarm_week_sel);
        normalDrawable = getResources().getDrawable(R.drawable.button_bg);
        weekLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_week_chose);
        mondayButton = (Button) rootView.findViewById(R.id.rbt_fragment_chose_monday);
        mondayButton.setOnClickListener(this);
        tuesdayButton = (Button) rootView.findViewById(R.id.rbt_fragment_chose_tuesday);
        tuesdayButton.setOnClickListener(this);
        wednesdayButton = (Button) rootView.findViewById(R.id.rbt_fragment_chose_wednesday);
        wednesdayButton.setOnClickListener(this);
        thursdayButton = (Button) rootView.findViewById(R.id.rbt_fragment_chose_thursday);
        thursdayButton.setOnClickListener(this);
        fridayButton = (Button) rootView.findViewById(R.id.rbt_fragment_chose_friday);
        fridayButton.setOnClickListener(this);
        saturdayButton = (Button) rootView.findViewById(R.id.rbt_fragment_chose_saturday);
        saturdayButton.setOnClickListener(this);
        sundayButton = (Button) rootView.findViewById(R.id.rbt_fragment_chose_sunday);
        sundayButton.setOnClickListener(this);
        allButton = (Button) rootView.findViewById(R.id.rbt_fragment_chose_all);
        allButton.setOnClickListener(this);

        hourWheel = (WheelView) rootView.findViewById(R.id.wv_newst_hour);
        hourWheel.setAdapter(new ArrayWheelAdapter<String>(cycleNames));
        hourWheel.setCyclic(true);
        hourWheel.setVisibleItems(3);
        // Type 7 is shown at position 3 of the type wheel, the reverse of the mapping in
        // HourWheelListener.
        hourWheel.setCurrentItem(selectedType);
        if (selectedType == 7) {
            hourWheel.setCurrentItem(3);
        }

        minWheel = (WheelView) rootView.findViewById(R.id.wv_newst_min);
        minWheel.setVisibleItems(3);
        minWheel.setItemsCenter(true);
        minWheel.setCyclic(true);
        minWheel.setCurrentItem(0);

        bindHourWheel();

        updateSubPickers(selectedType);
    }

    private void bindHourWheel() {
        HourWheelListener hourThread = new HourWheelListener(this);
        hourWheel.addChangingListener(hourThread);
    }

    /**
     * Sets up the right-hand picker for a type. Types 0 and 1 have none. Type 2 gives months 1–12,
     * 3 weekday names, 7 weeks 1–53, 4 days 1–30, and 5 the weekday buttons. Each wheel is set to
     * selectedValue as a raw index.
     */
    void updateSubPickers(int type) {
        if (type == 0) {
            minWheel.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
        } else if (type == 1) {
            minWheel.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
        } else if (type == 2) {
            minWheel.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.GONE);
            minWheel.setCyclic(true);
            minWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
            minWheel.setLabel(context.getString(R.string.interval_somemonth));
            minWheel.setLeftLabel(context.getResources().getString(R.string.interval_every));
            minWheel.setCurrentItem(selectedValue);

        } else if (type == 3) {
            minWheel.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.GONE);
            minWheel.setAdapter(new ArrayWheelAdapter<String>(weekNames));
            minWheel.setLeftLabel(context.getResources().getString(R.string.interval_every));
            minWheel.setLabel("");
            minWheel.setCurrentItem(selectedValue);
        } else if (type == 7) {
            minWheel.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.GONE);
            minWheel.setAdapter(new NumericWheelAdapter(1, 53, "%02d"));
            minWheel.setLeftLabel(context.getResources().getString(R.string.interval_every));
            minWheel.setLabel(context.getString(R.string.week));
            minWheel.setCurrentItem(selectedValue);
        } else if (type == 4) {
            minWheel.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.GONE);
            minWheel.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
            minWheel.setLabel(context.getString(R.string.day));
            minWheel.setLeftLabel(context.getResources().getString(R.string.interval_every));
            minWheel.setCurrentItem(selectedValue);

        } else if (type == 5) {
            minWheel.setVisibility(View.GONE);
            weekLayout.setVisibility(View.VISIBLE);
            updateDayButtons();
        }

        MinWheelListener minThread = new MinWheelListener(this);
        minWheel.addChangingListener(minThread);
    }

    /**
     * When all seven days are on, the "all" button is highlighted as well. Otherwise each button
     * follows its own flag and "all" is shown as normal.
     */
    private void updateDayButtons() {

        boolean havaUnselected = false;
        for (int i = 0; i < selectedDays.length; i++) {
            if (!selectedDays[i]) {
                havaUnselected = true;
            }
        }
        if (!havaUnselected) {
            mondayButton.setBackgroundDrawable(selectedDrawable);
            tuesdayButton.setBackgroundDrawable(selectedDrawable);
            wednesdayButton.setBackgroundDrawable(selectedDrawable);
            thursdayButton.setBackgroundDrawable(selectedDrawable);
            fridayButton.setBackgroundDrawable(selectedDrawable);
            saturdayButton.setBackgroundDrawable(selectedDrawable);
            sundayButton.setBackgroundDrawable(selectedDrawable);
            allButton.setBackgroundDrawable(selectedDrawable);
        } else {
            allButton.setBackgroundDrawable(normalDrawable);
            for (int i = 0; i < selectedDays.length; i++) {
                if (i == 0) {
                    if (selectedDays[i]) {
                        mondayButton.setBackgroundDrawable(selectedDrawable);
                    } else {
                        mondayButton.setBackgroundDrawable(normalDrawable);
                    }
                } else if (i == 1) {
                    if (selectedDays[i]) {
                        tuesdayButton.setBackgroundDrawable(selectedDrawable);
                    } else {
                        tuesdayButton.setBackgroundDrawable(normalDrawable);
                    }
                } else if (i == 2) {
                    if (selectedDays[i]) {
                        wednesdayButton.setBackgroundDrawable(selectedDrawable);
                    } else {
                        wednesdayButton.setBackgroundDrawable(normalDrawable);
                    }
                } else if (i == 3) {
                    if (selectedDays[i]) {
                        thursdayButton.setBackgroundDrawable(selectedDrawable);
                    } else {
                        thursdayButton.setBackgroundDrawable(normalDrawable);
                    }
                } else if (i == 4) {
                    if (selectedDays[i]) {
                        fridayButton.setBackgroundDrawable(selectedDrawable);
                    } else {
                        fridayButton.setBackgroundDrawable(normalDrawable);
                    }
                } else if (i == 5) {
                    if (selectedDays[i]) {
                        saturdayButton.setBackgroundDrawable(selectedDrawable);
                    } else {
                        saturdayButton.setBackgroundDrawable(normalDrawable);
                    }
                } else if (i == 6) {
                    if (selectedDays[i]) {
                        sundayButton.setBackgroundDrawable(selectedDrawable);
                    } else {
                        sundayButton.setBackgroundDrawable(normalDrawable);
                    }
                }
            }

        }
    }

    /**
     * 设置选择监听
     * 
     * @param listener
     */
    public void setOnSelectListener(OnCycleSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A day button flips its flag and then reports the day mask as the second argument in place of
     * selectedValue.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rbt_fragment_chose_monday:
            if (selectedDays[0]) {
                selectedDays[0] = false;
            } else {
                selectedDays[0] = true;
            }
            updateDayButtons();
            if (listener != null) {
                listener.onSelected(selectedType, encodeDays(selectedDays));
            }
            break;
        case R.id.rbt_fragment_chose_tuesday:
            if (selectedDays[1]) {
                selectedDays[1] = false;
            } else {
                selectedDays[1] = true;
            }
            updateDayButtons();
            if (listener != null) {
                listener.onSelected(selectedType, encodeDays(selectedDays));
            }
            break;
        case R.id.rbt_fragment_chose_wednesday:
            if (selectedDays[2]) {
                selectedDays[2] = false;
            } else {
                selectedDays[2] = true;
            }
            updateDayButtons();
            if (listener != null) {
                listener.onSelected(selectedType, encodeDays(selectedDays));
            }
            break;
        case R.id.rbt_fragment_chose_thursday:
            if (selectedDays[3]) {
                selectedDays[3] = false;
            } else {
                selectedDays[3] = true;
            }
            updateDayButtons();
            if (listener != null) {
                listener.onSelected(selectedType, encodeDays(selectedDays));
            }
            break;
        case R.id.rbt_fragment_chose_friday:
            if (selectedDays[4]) {
                selectedDays[4] = false;
            } else {
                selectedDays[4] = true;
            }
            updateDayButtons();
            if (listener != null) {
                listener.onSelected(selectedType, encodeDays(selectedDays));
            }
            break;
        case R.id.rbt_fragment_chose_saturday:
            if (selectedDays[5]) {
                selectedDays[5] = false;
            } else {
                selectedDays[5] = true;
            }
            updateDayButtons();
            if (listener != null) {
                listener.onSelected(selectedType, encodeDays(selectedDays));
            }
            break;
        case R.id.rbt_fragment_chose_sunday:
            if (selectedDays[6]) {
                selectedDays[6] = false;
            } else {
                selectedDays[6] = true;
            }
            updateDayButtons();
            if (listener != null) {
                listener.onSelected(selectedType, encodeDays(selectedDays));
            }
            break;
        // Clears every day when all are already on, and sets every day otherwise. This is the only
        // way to get an empty selection from one tap; it encodes to 0.
        case R.id.rbt_fragment_chose_all:
            boolean havaUnselected = false;
            for (int i = 0; i < selectedDays.length; i++) {
                if (!selectedDays[i]) {
                    havaUnselected = true;
                }
            }
            if (!havaUnselected) {
                for (int i = 0; i < selectedDays.length; i++) {
                    selectedDays[i] = false;
                }
            } else {
                for (int i = 0; i < selectedDays.length; i++) {
                    selectedDays[i] = true;
                }
            }
            updateDayButtons();
            if (listener != null) {
                listener.onSelected(selectedType, encodeDays(selectedDays));
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Monday becomes the leftmost character. For example, Monday to Friday on gives "1111100",
     * which as a base-2 number is 124.
     */
    private int encodeDays(boolean[] selectedDays){
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedDays.length; i++) {
            if (selectedDays[i]) {
                builder.append("1");
            }else {
                builder.append("0");
            }
        }
        return AppUtils.binaryToInt(builder.toString());
    }
    /**
     * selected is the type code. days is either the right wheel index or, after a weekday tap, the
     * encoded day mask.
     */
    public interface OnCycleSelectedListener {
        public void onSelected(int selected, int days);
    }

}
