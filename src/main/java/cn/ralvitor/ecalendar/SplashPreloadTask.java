package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.manager.HolidayManager;

/**
 * Runs on the cached pool at the first start of each day. It fetches data for 5, passing the next
 * event time as a string.
 */
class SplashPreloadTask implements Runnable {
    final SplashView splashView;

    SplashPreloadTask(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void run() {
        long next24Time = HolidayManager.getNextEventTime(splashView.activity.getApplicationContext());
        if (splashView.peacockManager != null) {
            splashView.peacockManager.getCommonADJSONDataNet(splashView.activity, 5, "", next24Time+"");
        }
    }
}
