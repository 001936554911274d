/*
 * Runnable that takes a screenshot of the weather activity through ScreenshotUtils, handing over
 * the activity's handler and the code 12.
 */
package cn.ralvitor.ecalendar.tools.weather;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class PopupScreenshotRunnable implements Runnable {
    final WeatherMainActivity activity;

    PopupScreenshotRunnable(WeatherMainActivity activity) {
        this.activity = activity;        
    }

    @Override
    public void run() {
        ScreenshotUtils.takeScreenshot(activity, activity.handler, 12);
    }
}
