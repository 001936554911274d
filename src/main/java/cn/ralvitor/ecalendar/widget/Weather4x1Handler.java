package cn.ralvitor.ecalendar.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Uses the same message codes as Weather2Handler, but for the 4x1 widget. Here, code 3 only
 * broadcasts and leaves MainCalendarFragment untouched.
 */
class Weather4x1Handler extends Handler{
    final myWidget_weather4x1 widget;

    Weather4x1Handler(myWidget_weather4x1 w) {
        widget = w;
    }

    public void handleMessage(Message msg) {
        Intent intent;
        switch(msg.what) {
            case 1:
                AppUtils.showToast(widget.context, widget.context.getString(R.string.getweathering));
                break;
            case 2:
                AppUtils.showToast(widget.context, widget.context.getString(R.string.getweathererror));
                break;
            case 3:
                intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
                widget.context.sendBroadcast(intent);
                break;
            case 4:
                intent = new Intent(widget.context,ECalendar.class);
                intent.putExtra(ECalendar.fromClassName, myWidget_weather4x1.class.getName());
                // Codes 4 and 6 open ECalendar tagged with this widget's class name. They pass
                // startActivityWhenFinish 3 and 2 respectively.
                intent.putExtra("startActivityWhenFinish", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The timestamp keeps each launch intent's action distinct. The "action_weather2_"
                // prefix is shared with Weather2Handler.
                intent.setAction("action_weather2_"+System.currentTimeMillis());
                widget.context.startActivity(intent);
                break;
            case 5:
                widget.updateWidgets(widget.context);
                break;
            case 6:
                intent = new Intent(widget.context,ECalendar.class);
                intent.putExtra(ECalendar.fromClassName, myWidget_weather4x1.class.getName());
                intent.putExtra("startActivityWhenFinish", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("action_weather2_"+System.currentTimeMillis());
                // This is the last case, so falling out of the switch needs no break.
                widget.context.startActivity(intent);
        }
    }
}
