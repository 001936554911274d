package cn.ralvitor.ecalendar.tools.weather;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class ShowWeatherTipRunnable implements Runnable {
    final WeatherMainActivity activity;

    ShowWeatherTipRunnable(WeatherMainActivity weathermainactivity) {
        activity = weathermainactivity;        
    }

    @Override
    public void run() {
        ScreenshotUtils.takeScreenshot(activity, activity.handler, 12);
    }
}
