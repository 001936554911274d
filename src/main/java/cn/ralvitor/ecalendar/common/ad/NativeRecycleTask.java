package cn.ralvitor.ecalendar.common.ad;

/**
 * Posted by onAdFinished to recycle the bitmap 1000 ms after close.
 */
class NativeRecycleTask implements Runnable {
    final NativeSplashAd nativeSplash;

    NativeRecycleTask(NativeSplashAd nativeSplash) {
        this.nativeSplash = nativeSplash;
    }

    @Override
    public void run() {
        nativeSplash.recycleBitmap();
    }
}
