package cn.ralvitor.ecalendar.tools.alarm;

import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

/**
 * Any movement of the wheel recomputes the activity's timing text. The wheel values themselves are
 * not used.
 */
class AlarmWheelChangeListener implements OnWheelChangedListener {
    final AlarmSettingActivity activity;

    AlarmWheelChangeListener(AlarmSettingActivity alarmSettingActivity) {
        activity = alarmSettingActivity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        activity.updateTimingText();
    }
}
