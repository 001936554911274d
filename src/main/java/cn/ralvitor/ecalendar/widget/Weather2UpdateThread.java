package cn.ralvitor.ecalendar.widget;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Runs the same time, date and weather steps as WeatherUpdateThread without rendering. It always
 * ends with message 5, which carries no obj.
 */
class Weather2UpdateThread extends Thread {

	final myWidget_weather2 widget;
	final boolean forceWeather;
	final boolean forceDate;
	final boolean forceLocation;

	Weather2UpdateThread(myWidget_weather2 weatherWidget, boolean forceWeather, boolean forceDate, boolean forceLocation)
	{
		super();
		this.forceWeather = forceWeather;
		widget = weatherWidget;
		this.forceDate = forceDate;
		this.forceLocation = forceLocation;
	}

	@Override
	public void run()
	{
		AppUtils.log((new StringBuilder()).append("update................").append(forceWeather).append("  ").append(forceDate).append("  ").append(forceLocation).toString());
		// Forced steps always run, and a flag of 0 also triggers them.
		if(forceWeather || myWidget_weather2.widgetData.weatherRefreshFlag == 0)
		{
			myWidget_weather2.currentTime = widget.timeFormat.format(Long.valueOf(System.currentTimeMillis()));
			widget.updateShiChen();
		}
		if(forceDate || myWidget_weather2.widgetData.timeRefreshFlag == 0)
		{
			myWidget_weather2.currentDate = widget.dateFormat.format(Long.valueOf(System.currentTimeMillis()));
			widget.updateLunar();
		}
		// Weather also loads when the location is null or empty.
		if(forceLocation || myWidget_weather2.widgetData.cityName == null || myWidget_weather2.widgetData.cityName != null && myWidget_weather2.widgetData.cityName.equals(""))
		{
			myWidget_weather2.lastUpdateTime = System.currentTimeMillis();
			widget.loadWeather(AppSettings.getInstance(widget.context).getCityPairFirst(), AppSettings.getInstance(widget.context).getCityPairSecond());
		}
		android.os.Message msg = new android.os.Message();
		msg.what = 5;
		widget.handler.sendMessage(msg);
	}
}
