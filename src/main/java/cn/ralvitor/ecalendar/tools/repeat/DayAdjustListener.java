package cn.ralvitor.ecalendar.tools.repeat;

import cn.ralvitor.ecalendar.tools.wheel.ArrayWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.NumericWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

/**
 * Reacts to the month wheel. It stores the 1-based month and rebuilds the day wheel for that
 * month's length. If the current day would fall past the new end, the day goes back to the first
 * item.
 */
class DayAdjustListener implements OnWheelChangedListener {
    final SolarPickerFragment owner;

    DayAdjustListener(SolarPickerFragment solarPickerFragment) {
        owner = solarPickerFragment;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheel indexes are 0-based, so item 0 is month 1.
        owner.month = (1 + newValue);
        if (owner.isLunar) {
            owner.dayWheel.setAdapter(new NumericWheelAdapter(1, owner.daysInMonth(owner.isLunar, owner.year, owner.month), "%02d"));
            // Item 30 is day 31. It is reset when the new month has fewer than 31 days.
            if (owner.dayWheel.getCurrentItem() == 30 && owner.daysInMonth(owner.isLunar, owner.year, owner.month) < 31) {
                owner.dayWheel.setCurrentItem(0);
            }
            if (!owner.leapMonth) {
                if (owner.year % 4 == 0 && owner.year % 100 != 0 || owner.year % 400 == 0) {
                    if (owner.dayWheel.getCurrentItem() > 28 && owner.monthWheel.getCurrentItem() == 1) {
                        owner.dayWheel.setCurrentItem(0);
                    }
                }
            } else {
                if (owner.year % 4 == 0 && owner.year % 100 != 0 || owner.year % 400 == 0) {
                    if (owner.dayWheel.getCurrentItem() > 29 && owner.monthWheel.getCurrentItem() == 1) {
                        owner.dayWheel.setCurrentItem(0);
                    }
                }
            }
            // Item 1 is the second month.
            if (owner.monthWheel.getCurrentItem() == 1) {
                // In a non-leap year only items 0–27 (days 1–28) are kept.
                if ((owner.year % 4 != 0 || owner.year % 100 == 0) && owner.year % 400 != 0) { //非闰年
                    if (owner.dayWheel.getCurrentItem() > 27) {
                        owner.dayWheel.setCurrentItem(0);
                    }
                }
            }
            // leapMonth applies to one change only and is cleared here.
            owner.leapMonth = false;
        } else {
            // Thirty-day months use one label array and every other length uses the other.
            owner.dayWheel.setAdapter(new ArrayWheelAdapter<>(
                    owner.daysInMonth(owner.isLunar, owner.year, owner.month) == 30 ? owner.thirtyDayLabels : owner.otherDayLabels,
                    4));
            // Item 29 (day 30) is reset only when moving from a 30-day month to a 29-day one.
            // lastDays holds the previous month's length.
            if (owner.dayWheel.getCurrentItem() == 29
                    && owner.daysInMonth(owner.isLunar, owner.year, owner.month) == 29 && owner.lastDays == 30) {
                owner.dayWheel.setCurrentItem(0);
            }
            // Must come after the check above, which reads the previous value.
            owner.lastDays = owner.daysInMonth(owner.isLunar, owner.year, owner.month);
        }
        owner.monthWheel.setCyclic(true);
        owner.dayWheel.setCyclic(true);
        owner.refreshDays();
    }
}
