package cn.ralvitor.ecalendar.tools.weather;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

class WeatherPullListener implements PullToRefreshRelativeLayout.RefreshListener {

    private final WeatherView weatherView;

    WeatherPullListener(WeatherView weatherView) {
        this.weatherView = weatherView;
    }

    @Override
    public void onRefreshStart() {
        // Pull-to-refresh requests with mode 1; the first load in WeatherHandler uses mode 0.
        weatherView.requestWeather(1, null);
    }

    @Override
    public void onPullReset() {
    }
}
