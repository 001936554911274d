package cn.ralvitor.ecalendar.tools.notice;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

class DetailRefreshRunnable implements Runnable {
    final NoticeDetailActivity activity;

    DetailRefreshRunnable(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int day;
        if (activity.cameFromRemind && activity.applicationManager.getActivityIndex() == 0) {
            day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            activity.calendarText.setVisibility(View.VISIBLE);
            activity.calendarText.setText(AppUtils.formatDateNumber(day));
            activity.backButton.setImageResource(R.drawable.ic_weather_home);
        } else {
            activity.calendarText.setVisibility(View.GONE);
            activity.backButton.setImageResource(R.drawable.icon_back);
        }

    }
}
