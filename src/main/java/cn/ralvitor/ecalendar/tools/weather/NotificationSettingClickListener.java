/*
 * Opens the weather notification settings screen when its view is clicked. The intent is started
 * from the activity itself, so it needs no new-task flag.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.settings.WeatherNotificationSettingActivity;

class NotificationSettingClickListener implements View.OnClickListener {
    final WeatherMainActivity activity;

    NotificationSettingClickListener(WeatherMainActivity activity) {
        this.activity = activity;        
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, WeatherNotificationSettingActivity.class);
        activity.startActivity(intent);
    }
}
