package cn.ralvitor.ecalendar.tools.weather;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class ShowHomeTipRunnable implements Runnable {
    final WeatherMainActivity activity;

    ShowHomeTipRunnable(WeatherMainActivity activity) {
        this.activity = activity;        
    }

    @Override
    public void run() {
        ScreenshotUtils.takeScreenshot(activity, activity.handler, 12);
    }
}
