/*
 * Updates the weather screen header for the activity index reported by the application manager.
 * Index 0 shows today's day of month, formatted by AppUtils.formatDay, beside the home icon; any
 * other index hides the date and shows the back icon.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

class DateRefreshTask implements Runnable {
    final WeatherMainActivity activity;

    DateRefreshTask(WeatherMainActivity activity) {
        this.activity = activity;        
    }

    @Override
    public void run() {
    	
        if(activity.applicationManager.getActivityIndex() == 0) {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            activity.dateText.setVisibility(View.VISIBLE);
            activity.dateText.setText(AppUtils.formatDay(day));
            activity.homeButton.setImageResource(R.drawable.ic_weather_home);
        } else {
            activity.dateText.setVisibility(View.GONE);
            activity.homeButton.setImageResource(R.drawable.icon_back);
        }
    }
}
