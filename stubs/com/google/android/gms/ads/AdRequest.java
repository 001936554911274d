/*
 * Stand-in for AdRequest of the mobile ads SDK in package com.google.android.gms.ads, which no
 * registry serves. A request for one ad, made by its Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
