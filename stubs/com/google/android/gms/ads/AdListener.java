/*
 * Stand-in for AdListener of the mobile ads SDK in package com.google.android.gms.ads, which no
 * registry serves. Told when a banner has loaded or been closed; as no ad is served, neither
 * happens.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
