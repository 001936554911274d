package cn.ralvitor.ecalendar.common.ad;

import cn.ralvitor.ecalendar.common.UmengStats;

class SkipCallback implements SplashBase.SplashCallback {
    final SplashAd splash;

    SkipCallback(SplashAd splash) {
        this.splash = splash;
    }

    @Override
    public void onSkip() {
        // The countdown stops first so no later tick can reach onFinish and close a second time.
        // The reported time is ms since shownTime.
        splash.stopCountdown();
        splash.onAdFinished();
        UmengStats.splashScreenShow(splash.activity, "skipClick", "ad",
                (int) (System.currentTimeMillis() - splash.shownTime));
    }

    @Override
    public void onFinish() {
        splash.onAdFinished();
    }
}
