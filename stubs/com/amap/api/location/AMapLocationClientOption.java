/*
 * Stand-in for AMapLocationClientOption of the map vendor's location SDK in package
 * com.amap.api.location, which no registry serves. How AMapLocationClient locates: once or every
 * interval, with or without an address, whether mock positions count. Wi-Fi scanning is the
 * platform's business, so that setting changes nothing.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    /** Battery_Saving locates by the network only, never by GPS. */
    public enum AMapLocationMode {
        Battery_Saving
    }

    AMapLocationMode locationMode = AMapLocationMode.Battery_Saving;
    boolean needAddress = true;
    boolean onceLocation = false;
    boolean mockEnable = false;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
