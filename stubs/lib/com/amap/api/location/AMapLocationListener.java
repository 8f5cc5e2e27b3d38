// Stand-in for AMap's AMapLocationListener: told each location fix (or failure).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
