/*
 * Stand-in for AdLoader of the third-party ad network's SDK (the splash ad loader). No ad is
 * served: load() answers, on the main thread, through EventCallback.onChanged, which the callers
 * handle as a failed load.
 */
package cn.ralvitor.ecalendar.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdLoader {
    private final EventCallback callback;

    public AdLoader(Activity activity, String adKey, int count, EventCallback callback) {
        this.callback = callback;
    }

    public void load() {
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
