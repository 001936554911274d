package cn.ralvitor.ecalendar.tools.notebook;

import java.util.Calendar;

import cn.ralvitor.ecalendar.tools.repeat.SolarPickerFragment;
import cn.ralvitor.ecalendar2.R;

class RepeatDateListener implements SolarPickerFragment.SolarChangeListener {

    final RepeatDateHandler repeatHandler;

    RepeatDateListener(RepeatDateHandler repeatHandler) { this.repeatHandler = repeatHandler; }

    @Override
    public void onDateTextChanged(String note) {
    }

    @Override
    public void onDateChanged(int year, int month, int day) {
        repeatHandler.repeatView.year = year;
        repeatHandler.repeatView.month = month;
        repeatHandler.repeatView.day = day;
        Calendar cal = Calendar.getInstance();
        if (repeatHandler.repeatView.calendarType == 1) { // 公历
            cal.set(year, month - 1, day, 0, 0, 0);
        } else {
            long[] tmpSolar = repeatHandler.repeatView.lunarManager.nongliToGongli(year, month, day, false);
            cal.set((int) tmpSolar[0], (int) tmpSolar[1] - 1, (int) tmpSolar[2], 0, 0, 0);
        }

        if ( (repeatHandler.repeatView.startTime) > (cal.getTimeInMillis()) ) {
            repeatHandler.repeatView.repeatStopText.setTextColor(repeatHandler.repeatView.activity.getResources().getColor(R.color.red_light));
            repeatHandler.repeatView.wheelTitleText.setTextColor(repeatHandler.repeatView.activity.getResources().getColor(R.color.red_light));
        } else {
            repeatHandler.repeatView.repeatStopText.setTextColor(repeatHandler.repeatView.activity.getResources().getColor(R.color.grey));
            repeatHandler.repeatView.wheelTitleText.setTextColor(repeatHandler.repeatView.activity.getResources().getColor(R.color.black));
        }

        repeatHandler.repeatView.calendarType = (repeatHandler.repeatView.solarPicker.isLunar ? 1 : 0);
        repeatHandler.repeatView.repeatDateText = NotebookUtils.formatDate(year, month, day, repeatHandler.repeatView.solarPicker.isLunar) + "";
        if (repeatHandler.repeatView.repeatNoCheck.isChecked()) {
            repeatHandler.repeatView.repeatStopText.setTextColor(repeatHandler.repeatView.activity.getResources().getColor(R.color.grey));
            repeatHandler.repeatView.wheelTitleText.setTextColor(repeatHandler.repeatView.activity.getResources().getColor(R.color.black));
            repeatHandler.repeatView.repeatStopText.setText(repeatHandler.repeatView.activity.getResources().getString(R.string.repeat_time_no));
        } else {
            repeatHandler.repeatView.repeatStopText.setText(repeatHandler.repeatView.repeatDateText);
        }
    }
}
