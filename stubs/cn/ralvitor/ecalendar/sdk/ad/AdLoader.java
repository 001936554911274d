/*
 * Stand-in for the feed-ad loader of the third-party ad network's SDK (package sdk.ad). No ad is
 * served: loadAds() answers, on the main thread, through EventCallback.onChanged, which the
 * callers handle as "no ads".
 */
package cn.ralvitor.ecalendar.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.ralvitor.ecalendar.ad.EventCallback;

public class AdLoader {
    private final EventCallback callback;

    public AdLoader(Activity activity, String adType, int adPlace, EventCallback callback) {
        this.callback = callback;
    }

    public void loadAds() {
        if (callback == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onChanged();
            }
        });
    }
}
