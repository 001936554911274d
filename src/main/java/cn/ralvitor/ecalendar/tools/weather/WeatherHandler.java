package cn.ralvitor.ecalendar.tools.weather;

import android.os.Handler;
import android.os.Message;

class WeatherHandler extends Handler {

    final WeatherView weatherView;

    WeatherHandler(WeatherView weatherView) {
        this.weatherView = weatherView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // If views are not created yet, retry in 100 ms. The rest of this case waits for the
            // retry.
            case 0:
                // 天气数据加载完成
                if (!weatherView.viewsCreated) {
                    weatherView.handler.sendEmptyMessageDelayed(0, 100);
                    break;
                } else if (weatherView.weatherData != null) {
                    try {
                        weatherView.buildItems();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (weatherView.backgroundImage != null) {
                    weatherView.backgroundImage.clearAnimation();
                }
                // While the pull-to-refresh header still shows, it springs back first and adapter
                // binding waits 310 ms, via message 12.
                if (weatherView.isRefreshing()) {
                    weatherView.reset();
                    weatherView.handler.sendEmptyMessageDelayed(12, 310);
                } else {
                    weatherView.bindAds();
                    if (weatherView.adapter == null) {
                        weatherView.adapter = weatherView.new WeatherAdapter();
                        weatherView.weatherListView.setAdapter(weatherView.adapter);
                    } else {
                        weatherView.adapter.notifyDataSetChanged();
                    }
                }
                // Runs after every load message once views exist, whichever branch was taken above.
                postDelayed(new WeatherHandlerRefreshRunnable(this), 500);
                break;

            case 10:
                // Views must exist before the first request; mode 0 marks the initial load.
                weatherView.initViews();
                weatherView.requestWeather(0, null);
                break;

            case 11:
                weatherView.refreshIfStale();
                break;

            case 12:
                weatherView.bindAds();
                if (weatherView.adapter == null) {
                    weatherView.adapter = weatherView.new WeatherAdapter();
                    weatherView.weatherListView.setAdapter(weatherView.adapter);
                } else {
                    weatherView.adapter.notifyDataSetChanged();
                }
                break;

            case 13:
                // 延迟1秒发送天气更新广播
                postDelayed(new WeatherUpdateBroadcastRunnable(this), 1000);
                break;

            case 14:
                // Resets the pull-to-refresh header and clears the today flag.
                weatherView.reset();
                weatherView.isToday = false;
                break;

            default:
                break;
        }
    }
}
