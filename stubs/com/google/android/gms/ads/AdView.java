/*
 * Stand-in for AdView of the mobile ads SDK in package com.google.android.gms.ads, which no
 * registry serves. An empty banner view: no ad is served, so loadAd never calls the listener back
 * and the caller keeps its ad container hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
        adListener = null;
    }
}
