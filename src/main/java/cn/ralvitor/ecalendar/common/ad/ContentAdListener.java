package cn.ralvitor.ecalendar.common.ad;

import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Countdown callbacks for content ads. A skip also stops the countdown and logs the milliseconds
 * since showAd, under "content".
 */
class ContentAdListener implements SplashBase.SplashCallback {

    final ContentAdView owner;

    ContentAdListener(ContentAdView contentAdView) {
        owner = contentAdView;
    }

    @Override
    public void onFinish() {
        owner.onAdFinished();
    }

    @Override
    public void onSkip() {
        owner.stopCountdown();
        owner.onAdFinished();
        UmengStats.splashScreenShow(owner.activity, "skipClick", "content", (int) (System.currentTimeMillis() - owner.startTime));
    }
}
