package cn.ralvitor.ecalendar.common.ad;

/**
 * Posted by onAdFinished to recycle the decoded bitmap after a 1000 ms delay.
 */
class RecycleTask implements Runnable {
    final SplashAd splash;

    RecycleTask(SplashAd splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        splash.recycleBitmap();
    }
}
