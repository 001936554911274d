/*
 * Stand-in for AdSize of the mobile ads SDK in package com.google.android.gms.ads, which no
 * registry serves. A banner size in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
