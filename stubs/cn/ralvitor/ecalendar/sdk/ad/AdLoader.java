/*
 * Stand-in for the feed-ad loader of the third-party ad network's SDK (package sdk.ad). No ad is
 * served: loadAds() answers as the splash loader's load() does, on the main thread, through
 * EventCallback.onChanged, which the callers handle as "no ads".
 */
package cn.ralvitor.ecalendar.sdk.ad;

import android.app.Activity;

import cn.ralvitor.ecalendar.ad.EventCallback;

public class AdLoader {
    private final cn.ralvitor.ecalendar.ad.AdLoader loader;

    public AdLoader(Activity activity, String adType, int adPlace, EventCallback callback) {
        loader = new cn.ralvitor.ecalendar.ad.AdLoader(activity, adType, adPlace, callback);
    }

    public void loadAds() {
        loader.load();
    }
}
