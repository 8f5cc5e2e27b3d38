// Stand-in for AMap's AMapLocation: a framework Location with AMap's error code and address fields
// (the address stays empty here: there is no AMap geocoding service).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;

    public AMapLocation(Location fix, int errorCode) {
        super(fix == null ? new Location("") : fix);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getRoad() {
        return "";
    }

    public String getAddress() {
        return "";
    }
}
