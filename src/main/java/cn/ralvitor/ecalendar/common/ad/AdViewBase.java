package cn.ralvitor.ecalendar.common.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Holds the host activity, the container with et_img_content, and callback. Every caller checks
 * callback for null before use.
 */
public abstract class AdViewBase {
    protected Activity activity;
    protected ViewGroup container;
    protected AdCallback callback;
    /**
     * Starts false; while it is true, SplashAdView skips loading and showing.
     */
    public boolean isActive = false;

    public AdViewBase(Activity activity, ViewGroup container, AdCallback callback) {
        this.activity = activity;
        this.container = container;
        this.callback = callback;
    }

    abstract void requestAd();

    abstract void showAd();

    abstract void onAdFinished();
}
