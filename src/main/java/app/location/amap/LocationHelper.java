/*
 * Holds one AMap location client for the whole app behind a lazily created singleton.
 * startLocation builds the client and its single-fix options on first use, swaps in the new
 * listener and starts a fix. stopLocation unregisters the listener and stops. destroyClient drops
 * the client, so the next start builds a fresh one. searchNearby runs a location fix and then a
 * nearby search through a SearchLocationListener.
 */
package app.location.amap;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

/**
 * 定位管理类
 */
public class LocationHelper {

    public static final String TAG = "b";
    private static LocationHelper instance = null;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private AMapLocationListener locationListener;

    private LocationHelper() {
    }

    /**
     * Each call passes the privacy display and agreement flags to AMapLocationClient with the
     * given context, even when the instance already exists. The context itself is not stored.
     */
    public static LocationHelper getInstance(Context context) {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    //销毁定位客户端
    public void destroyClient() {
        if (locationClient != null) {
            FLog.d(TAG, "onDestroy");
            locationClient.onDestroy();
        }
        // The options and the last listener survive this, so a later start reuses the same
        // options.
        locationClient = null;
    }

    /**
     * 启动定位
     */
    public void startLocation(BaseLocationListener listener) {
        if (listener == null) {
            return;
        }
        try {
            //初始化AMapLocationClient
            if (locationClient == null) {
                FLog.d(TAG, "LocationClient is null,will init");
                locationClient = new AMapLocationClient(BaseApplication.getInstance());
            }
            // Options are built once and reused for every later start, even after destroyClient.
            if (locationOption == null) {
                FLog.d(TAG, "LocationOption is null,will init");
                locationOption = new AMapLocationClientOption();
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                locationOption.setNeedAddress(true);
                locationOption.setOnceLocation(true);
                //设置是否开启wifi扫描
                locationOption.setWifiActiveScan(true);
                //设置网络请求超时时间
                locationOption.setHttpTimeOut(30000);
                locationOption.setKillProcess(false);
                //设置是否允许模拟位置
                locationOption.setMockEnable(false);
            }

            // Only the newest listener stays registered, so starting again while a fix is pending
            // means the earlier listener receives nothing.
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
                FLog.d(TAG, "LocationClient unRegisterLocationListener");
            }
            locationListener = listener;
            locationClient.setLocationListener(listener);
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the listener gets neither a success nor an
            // error call.
            e.printStackTrace();
        }
    }

    /**
     * 检索附近地点
     */
    public void searchNearby(String keyword, SearchCallback callback) {
        startLocation(new SearchLocationListener(this, "SearchNearByListener", keyword, callback));
    }

    public void searchNearbyAll(SearchCallback callback) {
        // An empty keyword makes the listener search around the located point instead of by
        // keyword.
        searchNearby("", callback);
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (locationClient != null) {
            FLog.d(TAG, "stopLocation");
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
                locationListener = null;
            }
            locationClient.stopLocation();
        }
    }

}
