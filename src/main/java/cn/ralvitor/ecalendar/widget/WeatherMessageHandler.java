package cn.ralvitor.ecalendar.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Message codes: 1 and 2 show toasts, 3 broadcasts a weather update, 4 and 6 open ECalendar, 5
 * redraws, and 7 loads ads.
 */
class WeatherMessageHandler extends Handler {

	final myWidget_weather widget;

	WeatherMessageHandler(myWidget_weather weatherWidget)
	{
		super();
		widget = weatherWidget;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Intent it3;
		switch(msg.what)
		{
		case 4: // '\004'
			// The time-stamped action keeps each launch distinct. NEW_TASK is needed because
			// widget.context is not an activity.
			it3 = new Intent(widget.context, ECalendar.class);
			it3.putExtra(ECalendar.fromClassName, myWidget_weather.class.getName());
			it3.putExtra("startActivityWhenFinish", 2);
			it3.setAction((new StringBuilder()).append("action_weather4_").append(System.currentTimeMillis()).toString());
			it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			widget.context.startActivity(it3);
			break;

		case 6: // '\006'
			Intent it2 = new Intent(widget.context, ECalendar.class);
			it2.putExtra(ECalendar.fromClassName, myWidget_weather.class.getName());
			it2.putExtra("startActivityWhenFinish", 2);
			it2.setAction((new StringBuilder()).append("action_weather5_").append(System.currentTimeMillis()).toString());
			it2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			widget.context.startActivity(it2);
			break;

		case 5: // '\005'
			String pic = AppSettings.getInstance(widget.context).getLoginToken();
			// Without a login token the widgets are redrawn normally. Otherwise the image path in
			// msg.obj becomes the background.
			if(TextUtils.isEmpty(pic.trim()))
				widget.updateAllWidgets(widget.context);
			else
				widget.updateBackground(widget.context, (String)msg.obj);
			break;

		case 7: // '\007'
			// For code 7, msg.obj must be a Boolean.
			boolean forceRender = ((Boolean)msg.obj).booleanValue();
			widget.loadAds(forceRender);
			break;

		case 3: // '\003'
			widget.context.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE"));
			break;

		case 2: // '\002'
			AppUtils.showToast(widget.context, widget.context.getString(R.string.getweathererror));
			break;

		case 1: // '\001'
			AppUtils.showToast(widget.context, widget.context.getString(R.string.getweathering));
			break;
		}
	}
}
