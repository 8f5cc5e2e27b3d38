/*
 * Turns AMap location callbacks into either a success call carrying a LocationInfo or an error
 * call carrying an int code. Subclasses implement both, and the name given in the constructor
 * appears in each log line so listeners can be told apart.
 */
package app.location.amap;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jalvidor.lib.log.FLog;

public abstract class BaseLocationListener implements AMapLocationListener {

    public static final String TAG = "e";
    private String name;

    /**
     * An empty or null name throws NullPointerException, so no listener can be built without one.
     */
    public BaseLocationListener(String name) {
        this.name = name;
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("name must not be null");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        FLog.d(TAG, "onLocationChanged, name=" + name);
        if (aMapLocation != null) {
            int errorCode = aMapLocation.getErrorCode();
            // Only error code 0 counts as success. Coordinates, province, city, district, road
            // (stored as street), address, country and city code are copied into a new
            // LocationInfo.
            if (errorCode == 0) {
                FLog.d(TAG, "Location Success, name=" + name);
                //定位成功回调信息，设置相关消息
                LocationInfo location = new LocationInfo();
                location.setLatitude(aMapLocation.getLatitude());//获取纬度
                location.setLongitude(aMapLocation.getLongitude());//获取经度
                location.setProvince(aMapLocation.getProvince());//省信息
                location.setCity(aMapLocation.getCity());//城市信息
                location.setDistrict(aMapLocation.getDistrict());//城区信息
                location.setStreet(aMapLocation.getRoad());//街道信息
                location.setAddress(aMapLocation.getAddress());//地址信息
                location.setCountry(aMapLocation.getCountry());//国家信息
                location.setCityCode(aMapLocation.getCityCode());//城市编码
                FLog.d(TAG, location.toString());
                this.onLocationSuccess(location);
            } else {
                //定位失败
                FLog.d(TAG, "Location Fail But AMapLocation Not Null, error code=" + errorCode + " name=" + name);
                this.onLocationError(errorCode);
            }
        } else {
            //定位失败
            FLog.d(TAG, "Location Fail, name=" + name);
            // A null location is reported as code 13, so every failure reaches onLocationError.
            this.onLocationError(13);
        }
    }

    public abstract void onLocationSuccess(LocationInfo locationInfo);

    public abstract void onLocationError(int error);

}
