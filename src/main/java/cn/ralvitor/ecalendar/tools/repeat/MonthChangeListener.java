package cn.ralvitor.ecalendar.tools.repeat;

import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

/**
 * Reacts to the day wheel. It stores the 1-based day (item 0 is day 1) and refreshes the owner.
 */
class MonthChangeListener implements OnWheelChangedListener {
    final SolarPickerFragment owner;

    MonthChangeListener(SolarPickerFragment solarPickerFragment) {
        owner = solarPickerFragment;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        owner.day = (1 + newValue);
        owner.refreshDays();
    }
}
