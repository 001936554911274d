package cn.ralvitor.ecalendar.tools.weather;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class ShowHomeTipRunnable implements Runnable {
    final WeatherMainActivity activity;

    ShowHomeTipRunnable(WeatherMainActivity weathermainactivity) {
        activity = weathermainactivity;        
    }

    @Override
    public void run() {
        ScreenshotUtils.takeScreenshot(activity, activity.handler, 12);
    }
}
