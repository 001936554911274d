package cn.ralvitor.ecalendar.common.ad;

import cn.ralvitor.ecalendar.common.UmengStats;

class NativeSkipCallback implements SplashBase.SplashCallback {
    final NativeSplashAd nativeSplash;

    NativeSkipCallback(NativeSplashAd nativeSplash) {
        this.nativeSplash = nativeSplash;
    }

    @Override
    public void onSkip() {
        // The countdown stops first so onFinish cannot follow the skip. The reported time is ms
        // since startTime.
        nativeSplash.stopCountdown();
        nativeSplash.onAdFinished();
        UmengStats.splashScreenShow(nativeSplash.activity, "skipClick", "ad",
                (int) (System.currentTimeMillis() - nativeSplash.startTime));
    }

    @Override
    public void onFinish() {
        nativeSplash.onAdFinished();
    }
}
