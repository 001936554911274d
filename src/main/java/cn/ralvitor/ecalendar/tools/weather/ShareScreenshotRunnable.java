/*
 * Does the same as the popup runnable: it takes a screenshot of the weather activity, passing its
 * handler and the code 12.
 */
package cn.ralvitor.ecalendar.tools.weather;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class ShareScreenshotRunnable implements Runnable {
    final WeatherMainActivity activity;

    ShareScreenshotRunnable(WeatherMainActivity activity) {
        this.activity = activity;        
    }

    @Override
    public void run() {
        ScreenshotUtils.takeScreenshot(activity, activity.handler, 12);
    }
}
