package cn.ralvitor.ecalendar.widget;

import cn.ralvitor.ecalendar.manager.ImageLoader;

/**
 * Records the local path on the ad item once the image loader reports the file ready.
 */
class WeatherCityCallback implements ImageLoader.FileReadyCallback {

	final myWidget_weather widget;
	final cn.ralvitor.ecalendar.widget.AdItem cityHolder;

	WeatherCityCallback(myWidget_weather weatherWidget, cn.ralvitor.ecalendar.widget.AdItem adItem)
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
