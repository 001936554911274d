package cn.ralvitor.ecalendar.widget;

import cn.ralvitor.ecalendar.bean.WeatherInfo;

/**
 * Fetches weather for one city off the UI thread and stores it on the widget. It then always sends
 * message 5 so the widget redraws.
 */
class WeatherUpdateTask implements Runnable {
    final myWidget_weather4x1 widget;
    final String cityName;
    final String cityKey;

    WeatherUpdateTask(myWidget_weather4x1 w, String city, String key) {
        widget = w;
        cityName = city;
        cityKey = key;
    }

    public void run() {
        WeatherInfo weatherInfo = null;
        // Neither the city name nor the key may be null. If either is empty, the network call is
        // skipped and only the cache is tried.
        if(!this.cityName.equals("") && !this.cityKey.equals("")) {
            try {
                weatherInfo = cn.ralvitor.ecalendar.api.WeatherApi.getWeather(widget.context, this.cityName, this.cityKey);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    weatherInfo = cn.ralvitor.ecalendar.api.WeatherApi.loadCachedWeather(widget.context, this.cityKey);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        // fall back to the cached weather
        if(weatherInfo == null) {
            weatherInfo = cn.ralvitor.ecalendar.api.WeatherApi.loadCachedWeather(widget.context, this.cityKey);
        }

        // If nothing is found, existing data stays but is relabelled with the requested city name.
        if(weatherInfo == null) {
            if(widget.weatherData != null) {
                widget.weatherData.city = this.cityName;
            }
        } else {
            widget.weatherData = weatherInfo;
        }

        widget.handler.sendEmptyMessage(5);
    }
}
