package cn.ralvitor.ecalendar.common.ad;

import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Countdown callbacks. When time runs out the ad just closes. A skip also stops the countdown and
 * logs the milliseconds since showAd.
 */
class SplashAdListener implements SplashBase.SplashCallback {

    final SplashAdView owner;

    SplashAdListener(SplashAdView splashAdView) {
        owner = splashAdView;
    }

    @Override
    public void onFinish() {
        owner.onAdFinished();
    }

    @Override
    public void onSkip() {
        owner.stopCountdown();
        owner.onAdFinished();

        UmengStats.splashScreenShow(owner.activity, "skipClick", "ad", (int) (System.currentTimeMillis() - owner.startTime));
    }
}
