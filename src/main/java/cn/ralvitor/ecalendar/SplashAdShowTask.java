package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.AdDexBean;

/**
 * Moves showSplashAd onto the UI thread, since it creates views.
 */
class SplashAdShowTask implements Runnable {
    final SplashAdFetcher fetcher;
    final AdDexBean adData;

    SplashAdShowTask(SplashAdFetcher fetcher, AdDexBean adData) {
        this.fetcher = fetcher;
        this.adData = adData;
    }

    @Override
    public void run() {
        fetcher.splashView.showSplashAd(adData);
    }
}
