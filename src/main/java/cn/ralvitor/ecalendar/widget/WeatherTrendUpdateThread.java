package cn.ralvitor.ecalendar.widget;

class WeatherTrendUpdateThread extends Thread {
    final WeatherTrendWidget4x4 weatherTrendWidget;

    WeatherTrendUpdateThread(WeatherTrendWidget4x4 weatherTrendWidget4x4) {
        weatherTrendWidget = weatherTrendWidget4x4;
    }

    @Override
    public void run() {
        // Runs the weather fetch off the main thread for the current city and the second value of
        // the configured city pair.
        weatherTrendWidget.fetchWeather(weatherTrendWidget.city, weatherTrendWidget.config.getCityPairSecond());
    }
}
