package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.WeatherNotifier;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * Positions 0 to 2 are fixed times. Position 3 opens a wheel for a custom time.
 */
class NoticeFrequencyItemListener implements android.widget.AdapterView.OnItemClickListener {
    final NoticeFrequencyClickListener parent;

    NoticeFrequencyItemListener(NoticeFrequencyClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // remind times are minutes of the day
        switch (position) {
            case 0:
                // 600 / 60 = 10, so position 0 is 10:00. Position 1 is 540 (9:00) and position 2
                // is 480 (8:00).
                parent.activity.remindMinutes = 600;
                parent.activity.selectedIndex = 0;
                parent.activity.noticePrefs.setWeatherNoticeTime(parent.activity.remindMinutes);
                parent.activity.updateTimeText();
                // Each preset saves the time, updates the label, reschedules and marks the setting
                // changed, in that order.
                WeatherNotifier.getInstance(ApplicationManager.appContext).scheduleWeatherNotice();
                parent.activity.settingChanged = true;
                break;
            case 1:
                parent.activity.remindMinutes = 540;
                parent.activity.selectedIndex = 1;
                parent.activity.noticePrefs.setWeatherNoticeTime(parent.activity.remindMinutes);
                parent.activity.updateTimeText();
                WeatherNotifier.getInstance(ApplicationManager.appContext).scheduleWeatherNotice();
                parent.activity.settingChanged = true;
                break;
            case 2:
                parent.activity.remindMinutes = 480;
                parent.activity.selectedIndex = 2;
                parent.activity.noticePrefs.setWeatherNoticeTime(parent.activity.remindMinutes);
                parent.activity.updateTimeText();
                WeatherNotifier.getInstance(ApplicationManager.appContext).scheduleWeatherNotice();
                parent.activity.settingChanged = true;
                break;
            case 3:
                // -1 means no time is stored, and the wheel starts at 8:00. Otherwise 570 splits
                // into 570 / 60 = 9 and 570 % 60 = 30, which is 9:30.
                if (parent.activity.remindMinutes == -1) {
                    parent.activity.timeWheelDialog = new WheelDatePickerDialog(parent.activity, 8, 0);
                } else {
                    parent.activity.timeWheelDialog = new WheelDatePickerDialog(parent.activity, parent.activity.remindMinutes / 60, parent.activity.remindMinutes % 60);
                }
                parent.activity.timeWheelDialog.init();
                parent.activity.timeWheelDialog.setTitle(parent.activity.getResources().getString(R.string.select_time_title));
                // A custom time is saved only on confirm. Cancelling keeps the old time and
                // selectedIndex.
                parent.activity.timeWheelDialog.setPositiveButton(parent.activity.getResources().getString(R.string.btn_ok), new TimePickConfirmListener(this));
                parent.activity.timeWheelDialog.setNegativeButton(parent.activity.getResources().getString(R.string.btn_cancel), null);
                parent.activity.timeWheelDialog.show();
                break;
        }
        // The list closes for every position, while the wheel stays open for position 3.
        parent.activity.choiceDialog.cancel();
    }
}
