package cn.ralvitor.ecalendar.common.ad;

/**
 * Posted by onAdFinished to free the splash bitmap one second later.
 */
class SplashRecycleTask implements Runnable {

    final SplashAdView owner;

    SplashRecycleTask(SplashAdView splashAdView) {
        owner = splashAdView;
    }

    @Override
    public void run() {
        owner.recycleBitmap();
    }
}
