package cn.ralvitor.ecalendar.settings;

import android.view.View;

class WeatherNoticeCloseListener implements android.view.View.OnClickListener {
    final WeatherNoticeSettingActivity activity;

    WeatherNoticeCloseListener(WeatherNoticeSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls the activity's close() rather than finish().
     */
    @Override
    public void onClick(View v) {
        activity.close();
    }
}
