package cn.ralvitor.ecalendar.tools.repeat;

import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

/**
 * Stores the minute and reports it with the hour in 0–23 form.
 */
class MinuteChangeListener implements OnWheelChangedListener {
    final HourMinuteFragment picker;

    MinuteChangeListener(HourMinuteFragment timePicker) {
        picker = timePicker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        picker.minute = newValue;
        if (picker.listener != null) {
            int outHour = picker.hour;
            // In PM, hour may still hold the 12-hour value from initWheels. For example, 3 becomes
            // 15, while values already in 13–23 pass through.
            if (!picker.is24Hour && picker.pmLabel.equals(picker.hourWheel.getLeftLabel())) {
                outHour = picker.hour < 12 ? picker.hour + 12 : picker.hour;
                outHour = outHour < 24 ? outHour : 0;
            }
            picker.listener.onTimeSet(outHour, picker.minute);
        }
    }
}
