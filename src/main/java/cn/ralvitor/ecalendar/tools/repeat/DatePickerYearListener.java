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
		if (picker.lunar) {
			picker.monthPicker.setAdapter(new NumericWheelAdapter(1,
					12, "%02d"));
			picker.monthPicker.setCyclic(true);
			picker.dayPicker
					.setAdapter(new NumericWheelAdapter(
							1,
							picker.getDaysInMonth(picker.lunar,
									picker.year, picker.month), "%02d"));
			picker.dayPicker.setCyclic(true);
			int a = picker.year - 1;
			int b = picker.year + 1;
			if ((a % 4 == 0 && a % 100 != 0 || a % 400 == 0
					|| b % 4 == 0 && b % 100 != 0 || b % 400 == 0)
					&& picker.monthPicker.getCurrentItem() == 1) {
				if (picker.dayPicker.getCurrentItem() == 28) {
					picker.dayPicker.setCurrentItem(0);
				}
			}

		} else {
			picker.monthPicker.setAdapter(
				new ArrayWheelAdapter<String>(picker.monthNames, 4));
			picker.monthPicker.setCyclic(true);
			picker.dayPicker.setAdapter(
					new ArrayWheelAdapter<String>(picker.getDaysInMonth(picker.lunar, picker.year, picker.month) == 30 ? picker.days30
							: picker.days31, 4));
			picker.dayPicker.setCyclic(true);
			// Index 29 is day 30. If the month now has 29 days after having 30, the selection goes
			// back to the first day.
			if (picker.dayPicker.getCurrentItem() == 29 && picker.getDaysInMonth(picker.lunar, picker.year, picker.month) == 29 && picker.previousDaysInMonth == 30) {
				picker.dayPicker.setCurrentItem(0);
			}
			// Remembered so the next year change can compare against it.
			picker.previousDaysInMonth = picker.getDaysInMonth(picker.lunar, picker.year, picker.month);

		}
		picker.updateDays();
	}
}
