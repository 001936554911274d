package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

class RecordDetailRefreshTask implements Runnable{

    final RecordsDetialsActivity activity;

    RecordDetailRefreshTask(RecordsDetialsActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        // When opened from a reminder as the first activity, the back button leads home and shows
        // today's day of the month. Otherwise the day text is hidden and the normal back icon is
        // shown.
        if(activity.isFromRemind && activity.applicationManager.getActivityIndex() == 0){
            Calendar c=Calendar.getInstance();
            int day =c.get(Calendar.DAY_OF_MONTH);
            activity.calendarText.setVisibility(View.VISIBLE);
            activity.calendarText.setText(AppUtils.formatTwoDigits(day));
            activity.backButton.setImageResource(R.drawable.ic_weather_home);
        } else {
            activity.calendarText.setVisibility(View.GONE);
            activity.backButton.setImageResource(R.drawable.icon_back);
        }
    }
}
