package cn.ralvitor.ecalendar.tools.repeat;

import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

/**
 * Converts the hour wheel position back to 0–23 and reports it together with the current minute.
 */
class HourChangeListener implements OnWheelChangedListener {
    final HourMinuteFragment picker;

    HourChangeListener(HourMinuteFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (picker.is24Hour) {
            picker.hour = newValue;
        } else {
            // Items cover 1..12 from index 0, so temp is the hour as shown.
            int temp = newValue + 1;
            if (picker.hourWheel.isLeftLabelToggled()) {
                // For AM, 12 becomes 0 and 1–11 are kept.
                if (picker.amLabel.equals(picker.hourWheel.getLeftLabel())) {
                    if (temp + 12 == 24) {
                        picker.hour = 0;
                    } else {
                        picker.hour = temp;
                    }
                } else {
                    // For PM, 12 is kept and 1–11 become 13–23.
                    if (temp == 12) {
                        picker.hour = temp;
                    } else {
                        picker.hour = (temp + 12);
                    }
                }
            } else {
                if (picker.amLabel.equals(picker.hourWheel.getLeftLabel())) {
                    if (temp + 12 == 24) {
                        picker.hour = 0;
                    } else {
                        picker.hour = temp;
                    }
                } else {
                    if (temp == 12) {
                        picker.hour = temp;
                    } else {
                        picker.hour = temp + 12;
                    }
                }
            }
        }
        if (picker.listener != null) {
            picker.listener.onTimeSet(picker.hour, picker.minute);
        }
    }
}
