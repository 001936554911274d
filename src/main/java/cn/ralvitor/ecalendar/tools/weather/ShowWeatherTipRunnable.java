package cn.ralvitor.ecalendar.tools.weather;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class ShowWeatherTipRunnable implements Runnable {
    final WeatherMainActivity activity;

    ShowWeatherTipRunnable(WeatherMainActivity activity) {
        this.activity = activity;        
    }

    @Override
    public void run() {
        ScreenshotUtils.takeScreenshot(activity, activity.handler, 12);
    }
}
