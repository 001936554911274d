package cn.ralvitor.ecalendar.tools.repeat;

import cn.ralvitor.ecalendar.tools.wheel.ArrayWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.NumericWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

/**
 * Rebuilds the month and day wheels whenever the year changes, because the number of days in a
 * month depends on the year.
 */
class DatePickerYearListener implements OnWheelChangedListener {
	final SolarPickerFragment picker;
	DatePickerYearListener(SolarPickerFragment picker) {
		this.picker = picker;
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The wheel index is an offset from baseYear; index 5 means baseYear + 5.
		picker.year = SolarPickerFragment.baseYear + newValue;
		if (picker.isLunar) {
			picker.monthWheel.setAdapter(new NumericWheelAdapter(1,
					12, "%02d"));
			picker.monthWheel.setCyclic(true);
			picker.dayWheel
					.setAdapter(new NumericWheelAdapter(
							1,
							picker.daysInMonth(picker.isLunar,
									picker.year, picker.month), "%02d"));
			picker.dayWheel.setCyclic(true);
			int a = picker.year - 1;
			int b = picker.year + 1;
			if ((a % 4 == 0 && a % 100 != 0 || a % 400 == 0
					|| b % 4 == 0 && b % 100 != 0 || b % 400 == 0)
					&& picker.monthWheel.getCurrentItem() == 1) {
				if (picker.dayWheel.getCurrentItem() == 28) {
					picker.dayWheel.setCurrentItem(0);
				}
			}

		} else {
			picker.monthWheel.setAdapter(
				new ArrayWheelAdapter<String>(picker.monthNames, 4));
			picker.monthWheel.setCyclic(true);
			picker.dayWheel.setAdapter(
					new ArrayWheelAdapter<String>(picker.daysInMonth(picker.isLunar, picker.year, picker.month) == 30 ? picker.thirtyDayLabels
							: picker.otherDayLabels, 4));
			picker.dayWheel.setCyclic(true);
			// Index 29 is day 30. If the month now has 29 days after having 30, the selection goes
			// back to the first day.
			if (picker.dayWheel.getCurrentItem() == 29 && picker.daysInMonth(picker.isLunar, picker.year, picker.month) == 29 && picker.lastDays == 30) {
				picker.dayWheel.setCurrentItem(0);
			}
			// Remembered so the next year change can compare against it.
			picker.lastDays = picker.daysInMonth(picker.isLunar, picker.year, picker.month);

		}
		picker.refreshDays();
	}
}
