/*
 * Landscape week screen: onCreate reads the date to show from the intent extras (today when they
 * are absent), builds a CalendarWeekPager around it, and hands date taps to a
 * WeekDateSelectListener. Two listeners are tied to the lifecycle. The month listener is added to
 * applicationManager in onCreate and removed in onDestroy. The accelerometer listener is
 * registered in onResume and unregistered in onPause, so sensor samples arrive only while the
 * screen is in the foreground. The helper listeners are built with this activity, and the view
 * fields are package-private, so they can be read and changed from within the package.
 */
package cn.ralvitor.ecalendar;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * 横屏周视图：显示选中日期所在的一周，左右滑动换周。点选日期或把手机竖回来时，带着看到的日期返回。
 */
public class WeekActivity extends EFragmentActivity implements View.OnClickListener {

    /** 当前查看的日期，返回时交给主界面 */
    int viewYear;
    /**
     * Month is 1-based, matching the +1 applied to Calendar.MONTH in onCreate.
     */
    int viewMonth;
    int viewDate;
    CalendarWeekPager calendarView;
    /** 上一次方向采样：-1 未知，1 竖直，0 其他 */
    int lastSensorState = -1;
    long lastUpdateTime = 0;
    private TextView titleText;
    private SensorManager sensorManager;
    private SensorEventListener orientationListener = new WeekOrientationListener(this);
    private WeekLayoutListener monthListener = new WeekLayoutListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to landscape however the device is held, so rotation does not recreate
        // the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_week);
        setTheme((ViewGroup) findViewById(R.id.ll_week_root));

        Calendar calendar = Calendar.getInstance();
        viewYear = getIntent().getIntExtra("nowView_year", calendar.get(Calendar.YEAR));
        // Calendar.MONTH is 0-based, so March comes back as 2 and becomes 3 here, the form the
        // extras use.
        viewMonth = getIntent().getIntExtra("nowView_month", calendar.get(Calendar.MONTH) + 1);
        viewDate = getIntent().getIntExtra("nowView_date", calendar.get(Calendar.DAY_OF_MONTH));

        titleText = (TextView) findViewById(R.id.tv_week_title);
        // The title shows only year and month, as year + "年" + month + "月".
        titleText.setText(viewYear + "年" + viewMonth + "月");
        findViewById(R.id.btn_week_back).setOnClickListener(this);

        // The pager is built after the three view fields are set, because they are its starting
        // date.
        calendarView = new CalendarWeekPager(this, true, new WeekDateSelectListener(this), viewYear, viewMonth, viewDate);
        ((FrameLayout) findViewById(R.id.fl_week_content)).addView(calendarView.getView(),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Must stay paired with the removal in onDestroy, or the manager keeps a reference to a
        // finished activity.
        applicationManager.addMonthListener(monthListener);
        // The result may be null, which is why onResume checks it before registering.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // A device without an accelerometer gets no orientation listener, and the screen
            // simply stays landscape.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // Registering here and unregistering in onPause keeps the sensor off while the
                // screen is hidden.
                sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    protected void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationListener);
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_week_back) {
            // The back button is the only view wired to this click listener.
            close();
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy so the manager drops this activity first.
        applicationManager.removeMonthListener(monthListener);
        super.onDestroy();
    }
}
