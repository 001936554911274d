/*
 * Stand-in for AMapLocation of the map vendor's location SDK in package com.amap.api.location, which
 * no registry serves. One result of AMapLocationClient: error code 0 with a position and, when the
 * platform geocoder knows it, its address; or a non-zero error code (ERROR_NO_PERMISSION,
 * ERROR_NO_FIX) and nothing else.
 */
package com.amap.api.location;

public class AMapLocation {

    static final int ERROR_NO_PERMISSION = 1;
    static final int ERROR_NO_FIX = 2;

    final int errorCode;
    double latitude;
    double longitude;
    String city = "";
    String district = "";
    String address = "";
    String adCode = "";

    AMapLocation(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    /** The administrative area code; the platform geocoder has none, so it stays empty. */
    public String getAdCode() {
        return adCode;
    }
}
