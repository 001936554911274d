package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.CompoundButton;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.common.WeatherNotifier;

class NoticeSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final WeatherNoticeSettingActivity activity;

    NoticeSwitchListener(WeatherNoticeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 0 and 8 are View.VISIBLE and View.GONE. remindType 1 means on and 0 means off. Only
        // switching off touches the alarm, by cancelling it.
        if (isChecked) {
            activity.timeLayout.setVisibility(View.VISIBLE);
            activity.remindType = 1;
            activity.noticePrefs.setWeatherNoticeState(activity.remindType);
            UmengStats.settingsStart(activity, "weather", "weatherOn");
        } else {
            activity.timeLayout.setVisibility(View.GONE);
            activity.remindType = 0;
            activity.noticePrefs.setWeatherNoticeState(activity.remindType);
            WeatherNotifier.getInstance(ApplicationManager.appContext).cancelAlarm();
            UmengStats.settingsStart(activity, "weather", "weatherOff");
        }
        activity.settingChanged = true;
    }
}
