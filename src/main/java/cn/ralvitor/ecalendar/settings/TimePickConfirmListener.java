package cn.ralvitor.ecalendar.settings;

import android.view.View;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.WeatherNotifier;

class TimePickConfirmListener implements android.view.View.OnClickListener {
    final NoticeFrequencyItemListener parent;

    TimePickConfirmListener(NoticeFrequencyItemListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Back to minutes of the day: 9:30 gives 9 * 60 + 30 = 570. Position 3 becomes the
        // selected entry.
        parent.parent.activity.remindMinutes = (parent.parent.activity.timeWheelDialog.hour * 60) + parent.parent.activity.timeWheelDialog.minute;
        parent.parent.activity.selectedIndex = 3;
        parent.parent.activity.noticePrefs.setWeatherNoticeTime(parent.parent.activity.remindMinutes);
        parent.parent.activity.updateTimeText();
        // The wheel closes before rescheduling.
        parent.parent.activity.timeWheelDialog.cancel();
        WeatherNotifier.getInstance(ApplicationManager.appContext).scheduleWeatherNotice();
        parent.parent.activity.settingChanged = true;
    }
}
