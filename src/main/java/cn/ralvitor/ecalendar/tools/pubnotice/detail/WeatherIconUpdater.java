package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

class WeatherIconUpdater implements Runnable {
    final PublicNoticeDetailActivity activity;

    WeatherIconUpdater(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // && binds tighter than ||. The day number and home icon appear only when the screen was
        // opened from a reminder or the loading view, and the activity count is 0. Otherwise the
        // plain back icon is shown.
        if (!this.activity.isComeRemind && !this.activity.fromLoadingView || this.activity.applicationManager.getActivityIndex() > 0) {
            this.activity.calendarText.setVisibility(View.GONE);
            this.activity.backButton.setImageResource(R.drawable.icon_back);
        } else {
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            this.activity.calendarText.setVisibility(View.VISIBLE);
            this.activity.calendarText.setText(AppUtils.formatDay(currentDay));
            this.activity.backButton.setImageResource(R.drawable.ic_weather_home);
        }
    }
}
