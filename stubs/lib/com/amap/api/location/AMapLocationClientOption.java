// Stand-in for AMap's AMapLocationClientOption: the options of a location request.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving
    }

    /**
     * Only mockEnable is ever read, by AMapLocationClient; in this stub the other options change
     * nothing, unlike in AMap.
     */
    AMapLocationMode mode = AMapLocationMode.Battery_Saving;
    boolean needAddress;
    boolean onceLocation;
    boolean wifiActiveScan;
    long httpTimeOut;
    boolean killProcess;
    boolean mockEnable;

    public void setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
    }

    public void setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }

    public void setKillProcess(boolean killProcess) {
        this.killProcess = killProcess;
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }
}
