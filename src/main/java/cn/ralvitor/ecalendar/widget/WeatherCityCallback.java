package cn.ralvitor.ecalendar.widget;

import cn.ralvitor.ecalendar.manager.ImageLoader;

/**
 * Records the local path on the ad item once the image loader reports the file ready.
 */
class WeatherCityCallback implements ImageLoader.FileReadyCallback {

	final myWidget_weather widget;
	final myWidget_weather.AdItem cityHolder;

	WeatherCityCallback(myWidget_weather weatherWidget, myWidget_weather.AdItem adItem)
	{
		widget = weatherWidget;
		cityHolder = adItem;
	}

	@Override
	public void onFileReady(String localPath)
	{
		cityHolder.imagePath = localPath;
	}
}
