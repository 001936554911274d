/*
 * Stand-in for AMapLocationListener of the map vendor's location SDK in package
 * com.amap.api.location, which no registry serves. Receives each result of AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
