package cn.ralvitor.ecalendar.tools.notice;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar.tools.repeat.HourMinuteFragment;
import cn.ralvitor.ecalendar.tools.repeat.SolarPickerFragment;
import cn.ralvitor.ecalendar2.R;

/*
 * DateTime selector view
 */
public class DateTimeWheelView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View rootView;
    LinearLayout dateLayout;
    LinearLayout timeLayout;

    private ImageButton backButton;
    private ImageButton saveButton;

    TextView dateText;
    TextView timeText;
    SolarPickerFragment dateFragment;// date page fragment
    HourMinuteFragment timeFragment;// time page fragment

    /**
     * Mirrors the tab SwitchHandler last showed, with 1 for date and 2 for time. onClick uses it
     * so that tapping the open tab does not rebuild its page.
     */
    int selectedTab = 1;// selected column 1 date, 2 time
    boolean isLunar;
    boolean isLeapMonth;
    boolean noYear;
    boolean isAllDay;
    int year;
    int month;
    int day;
    int hour;
    int minute;

    FragmentActivity activity;
    /**
     * Message 1000 shows the date page and 1001 the time page. Both replace whatever is in
     * R.id.layout_container.
     */
    Handler handler = new SwitchHandler(this);// Tab switch

    private DateTimeListener listener;

    public DateTimeWheelView(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        // Inflation uses the application context. Fragment transactions still go through the
        // activity kept above.
        context = activity.getApplicationContext();

        initView();
    }

    /**
     * Stores the values the pickers are built from and refreshes both labels. With noYear, year 0
     * goes to formatDate, so the stored year is kept but not shown. This always reopens the date
     * page, even when the time page is showing.
     */
    public void setDateTime(boolean isLunar, boolean isLeapMonth, boolean noYear, boolean isAllDay, int year, int month, int day, int hour, int minute) {
        this.isLunar = isLunar;
        this.isLeapMonth = isLeapMonth;
        this.noYear = noYear;
        this.isAllDay = isAllDay;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        dateText.setText(NotebookUtils.formatDate(noYear ? 0 : year, month, day, isLunar));
        timeText.setText(AppUtils.formatTime(hour, minute));

        handler.sendEmptyMessage(1000);
    }

    public void setDateTimeListener(DateTimeListener listener) {
        this.listener = listener;
    }

    /*
     * Initialization
     */
    private void initView() {
        // The layout is inflated without a parent, so its root's own layout params are dropped. It
        // is added below with match-parent params instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.set_data_time_view, null);

        dateLayout = (LinearLayout) rootView.findViewById(R.id.layout_wheel_1);
        dateLayout.setOnClickListener(this);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.layout_wheel_2);
        timeLayout.setOnClickListener(this);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_wheel_back);
        backButton.setOnClickListener(this);
        saveButton = (ImageButton) rootView.findViewById(R.id.btn_wheel_save);
        saveButton.setBackgroundColor(AppConstants.themeColorPrimary);
        saveButton.setOnClickListener(this);
        dateText = (TextView) rootView.findViewById(R.id.tv_wheel_1_content);
        timeText = (TextView) rootView.findViewById(R.id.tv_wheel_2_content);

        setOrientation(LinearLayout.VERTICAL);
        addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /*
     * Click Event
     */
    @Override
    public void onClick(View view) {
        if (view == dateLayout) {// Select column 1
            if (selectedTab != 1) {
                handler.sendEmptyMessage(1000);
            }
        } else if (view == timeLayout) {// Select column 2
            if (selectedTab != 2) {
                handler.sendEmptyMessage(1001);
            }
        } else if (view == backButton) {// Cancel
            if (listener != null) {
                listener.onCancel();
            }
        } else if (view == saveButton) {// Confirm
            confirm();
        }
    }

    // Confirm
    public void confirm() {
        if (listener != null) {
            listener.onConfirm(isLunar, noYear, year, month, day, hour, minute);
        }
    }

    /**
     * The values passed are the ones last set by setDateTime or by the picker listeners.
     */
    public interface DateTimeListener {
        void onConfirm(boolean isLunar, boolean noYear, int year, int month, int day, int hour, int minute);

        void onCancel();
    }

}
