package cn.ralvitor.ecalendar.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Runs on the handler's thread. Code 1 redraws. Codes 2 and 3 open the main screen with the same
 * number as startActivityWhenFinish. Code 4 broadcasts that weather was updated. Codes 5-7 show a
 * toast and clear refreshRequested so another refresh can start.
 */
class WeatherTrendHandler extends Handler {
    final WeatherTrendWidget4x4 weatherTrendWidget;

    WeatherTrendHandler(WeatherTrendWidget4x4 weatherTrendWidget4x4) {
        weatherTrendWidget = weatherTrendWidget4x4;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            weatherTrendWidget.updateWidgets(weatherTrendWidget.context.getApplicationContext());
            break;
        case 3:
            Intent mainIntent = new Intent(weatherTrendWidget.context, ECalendar.class);
            mainIntent.putExtra(ECalendar.fromClassName, WeatherTrendWidget4x4.class.getName());
            mainIntent.putExtra("startActivityWhenFinish", 3);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The timestamp makes every launch intent's action distinct.
            mainIntent.setAction("action_weather2_" + System.currentTimeMillis());
            weatherTrendWidget.context.startActivity(mainIntent);
            break;
        case 2:
            Intent weatherIntent = new Intent(weatherTrendWidget.context, ECalendar.class);
            weatherIntent.putExtra(ECalendar.fromClassName, WeatherTrendWidget4x4.class.getName());
            weatherIntent.putExtra("startActivityWhenFinish", 2);
            weatherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            weatherIntent.setAction("action_weather2_" + System.currentTimeMillis());
            weatherTrendWidget.context.startActivity(weatherIntent);
            break;
        case 4:
            weatherTrendWidget.context.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE"));
            break;
        case 5:
            AppUtils.showToast(weatherTrendWidget.context, R.string.getweathersuccess);
            weatherTrendWidget.refreshRequested = false;
            break;
        case 6:
            AppUtils.showToast(weatherTrendWidget.context, R.string.getweathererror);
            weatherTrendWidget.refreshRequested = false;
            break;
        case 7:
            AppUtils.showToast(weatherTrendWidget.context, "请打开网络连接!");
            weatherTrendWidget.refreshRequested = false;
            break;
        default:
            break;
        }
    }
}
