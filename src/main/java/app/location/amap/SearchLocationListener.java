/*
 * Chains a finished location fix into a nearby search. Without a keyword it reverse-geocodes
 * around the fix; with one it runs a keyword POI search in the fix's city. The result reaches the
 * callback through the matching result listener, which also carries the fix.
 */
package app.location.amap;

import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

class SearchLocationListener extends BaseLocationListener {

    final String keyword;
    final SearchCallback callback;

    SearchLocationListener(LocationHelper mgr, String name, String keyword, final SearchCallback callback) {
        super(name);
        this.keyword = keyword;
        this.callback = callback;
    }

    @Override
    public void onLocationSuccess(LocationInfo locationInfo) {
        //定位成功回调信息，设置相关消息
        if (TextUtils.isEmpty(keyword)) {
            //没有关键词则按照经纬度获取附近地址
            LatLonPoint center = new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
            // Searches a radius of 3000 around the fix, with the point given in autonavi
            // coordinates.
            RegeocodeQuery query = new RegeocodeQuery(center, 3000, "autonavi");
            GeocodeSearch search = new GeocodeSearch(BaseApplication.getInstance());
            search.setOnGeocodeSearchListener(new ReverseGeocodeListener(this, locationInfo));
            search.getFromLocationAsyn(query);
        } else {
            //有关键词搜索
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", locationInfo.getCityCode());
            // Requests only the first page, with up to 20 results.
            query.setPageSize(20);
            query.setPageNum(0);
            PoiSearch search = new PoiSearch(BaseApplication.getInstance(), query);
            search.setOnPoiSearchListener(new PoiSearchListener(this, locationInfo));
            search.searchPOIAsyn();
        }
    }

    @Override
    public void onLocationError(int error) {
        // Error 12 shows the location_fail_authority message, and every other code shows
        // location_fail_wait. In both cases the callback then gets onFail.
        if (error == 12) {
            ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.location_fail_authority));
        } else {
            ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.location_fail_wait));
        }
        if (callback != null) {
            callback.onFail();
        }
    }

}
