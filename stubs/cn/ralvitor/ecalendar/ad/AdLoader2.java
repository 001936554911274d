/*
 * Stand-in for AdLoader2 of the third-party ad network's SDK (the native ad loader). No ad is
 * served: loadAds() answers, on the main thread, through AdLoadListener.onAdsEmpty.
 */
package cn.ralvitor.ecalendar.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdLoader2 {
    private final AdLoadListener listener;

    public AdLoader2(Activity activity, String posId, int count, AdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        if (listener == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdsEmpty();
            }
        });
    }
}
