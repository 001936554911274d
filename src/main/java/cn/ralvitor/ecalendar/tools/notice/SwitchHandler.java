package cn.ralvitor.ecalendar.tools.notice;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.repeat.HourMinuteFragment;
import cn.ralvitor.ecalendar.tools.repeat.SolarPickerFragment;
import cn.ralvitor.ecalendar2.R;

/**
 * Switches between the date and time pages on the looper of the thread that built the wheel. It
 * holds the wheel strongly, so pending messages keep it alive.
 */
class SwitchHandler extends Handler {
    final DateTimeWheelView wheel;

    SwitchHandler(DateTimeWheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        FragmentTransaction transaction;
        switch (msg.what) {
            case 1000:
                // Each switch builds a new fragment from the wheel's current fields, so edits made
                // on the other page carry over.
                transaction = wheel.activity.getSupportFragmentManager().beginTransaction();
                wheel.selectedTab = 1;
                wheel.dateLayout.setBackgroundColor(AppUtils.getSelectedColor(AppConstants.themeColorPrimary));
                // Opaque white clears the highlight of the other tab.
                wheel.timeLayout.setBackgroundColor(Color.WHITE);
                wheel.dateFragment = SolarPickerFragment.newInstance(wheel.isLunar, wheel.isLeapMonth, wheel.noYear, wheel.isAllDay, wheel.year, wheel.month, wheel.day);
                wheel.dateFragment.setSolarChangeListener(new DateFragmentListener(this));
                transaction.replace(R.id.layout_container, wheel.dateFragment);
                // Every switch adds a back-stack entry, so Back pops earlier pages one by one.
                transaction.addToBackStack(null);
                // This still commits after the activity has saved its state. The change may then
                // be lost on restore.
                transaction.commitAllowingStateLoss();
                break;
            case 1001:
                transaction = wheel.activity.getSupportFragmentManager().beginTransaction();
                wheel.selectedTab = 2;
                wheel.dateLayout.setBackgroundColor(Color.WHITE);
                wheel.timeLayout.setBackgroundColor(AppUtils.getSelectedColor(AppConstants.themeColorPrimary));
                wheel.timeFragment = HourMinuteFragment.newInstance("HourMinuteFragment");
                wheel.timeFragment.setTime(wheel.hour, wheel.minute);
                wheel.timeFragment.setOnTimeSetListener(new TimeFragmentListener(this));
                transaction.replace(R.id.layout_container, wheel.timeFragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
                break;
        }
    }
}
