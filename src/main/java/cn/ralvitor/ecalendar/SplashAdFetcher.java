package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.common.ApplicationManager;

/**
 * Network fetch on its own thread. The fetch time is saved first for getSplashAD's check, and
 * message 3 jumps after 1500 ms if no ad arrives. The first item whose startTime..stopTime
 * includes now (inclusive) cancels that timeout and goes to the UI thread.
 */
class SplashAdFetcher implements Runnable {
    final SplashView splashView;

    SplashAdFetcher(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void run() {
        splashView.preferences.setSplashGetNetDataTime(System.currentTimeMillis());
        splashView.isLoadingAd = true;
        //请求广告超时时间设置（1.5s）
        splashView.splashHandler.sendEmptyMessageDelayed(3, 1500);
        AdList splashList = AdList.fromJson(splashView.peacockManager.getCommonADJSONDataNet(ApplicationManager.appContext, 9, ""), splashView.preferences);
        if (splashList != null && splashList.items.size() > 0) {
            for (int index = 0; index < splashList.items.size(); index ++) {
                AdDexBean bean = splashList.items.get(index);
                if (bean.startTime <= System.currentTimeMillis() && System.currentTimeMillis() <= bean.stopTime) {
                    splashView.splashHandler.removeMessages(3);
                    splashView.isLoadingAd = false;
                    splashView.activity.runOnUiThread(new SplashAdShowTask(this, bean));
                    break;
                }
            }
        }
    }
}
