package cn.ralvitor.ecalendar.common;

/**
 * Posted with the ad's display delay. It plays the ad animation on the image that just loaded.
 */
class AdShowRunnable implements Runnable {
    final AdImageLoadListener listener;

    AdShowRunnable(AdImageLoadListener adImageLoadListener) {
        listener = adImageLoadListener;
    }

    @Override
    public void run() {
        listener.owner.playAdAnimation(listener.imageView);
    }
}
