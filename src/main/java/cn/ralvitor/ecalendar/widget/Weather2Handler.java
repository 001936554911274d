package cn.ralvitor.ecalendar.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.MainCalendarFragment;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles message codes 1 to 6 for the weather2 widget on the thread whose Looper it was created
 * with: 1 and 2 show toasts, 3 announces an update, 4 and 6 open ECalendar, and 5 redraws.
 */
class Weather2Handler extends Handler{
    final myWidget_weather2 weatherWidget;

    Weather2Handler(myWidget_weather2 w) {
        weatherWidget = w;
    }
    public void handleMessage(Message msg) {
        Intent intent;
        switch(msg.what) {
            case 1:
                AppUtils.showToast(weatherWidget.context, weatherWidget.context.getString(R.string.getweathering));
                break;
            case 2:
                AppUtils.showToast(weatherWidget.context, weatherWidget.context.getString(R.string.getweathererror));
                break;
            case 3:
                // Code 3 broadcasts this action to announce new weather data. It also flags
                // MainCalendarFragment to refresh.
                intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
                weatherWidget.context.sendBroadcast(intent);
                MainCalendarFragment.reLoadPage = true;
                break;
            case 4:
                intent = new Intent(weatherWidget.context,ECalendar.class);
                intent.putExtra(ECalendar.fromClassName, myWidget_weather2.class.getName());
                // Codes 4 and 6 differ only in this extra: 3 here, 2 for code 6.
                intent.putExtra("startActivityWhenFinish", 3);
                // NEW_TASK is required whenever an activity is started from a context that is not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The timestamp makes each launch intent's action distinct from every earlier one.
                intent.setAction("action_weather2_"+System.currentTimeMillis());
                weatherWidget.context.startActivity(intent);
                break;
            case 5:
                weatherWidget.updateWidgets(weatherWidget.context);
                break;
            case 6:
                intent = new Intent(weatherWidget.context,ECalendar.class);
                intent.putExtra(ECalendar.fromClassName, myWidget_weather2.class.getName());
                intent.putExtra("startActivityWhenFinish", 2);
                intent.setAction("action_weather2_"+System.currentTimeMillis());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                weatherWidget.context.startActivity(intent);
                break;
        }
    }
}
