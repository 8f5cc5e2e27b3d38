/*
 * Turns the result of a keyword POI search into PoiItem2 entries. It passes them, together with
 * the location the search started from, to the SearchCallback held by the originating
 * SearchLocationListener.
 */
package app.location.amap;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

class PoiSearchListener implements PoiSearch.OnPoiSearchListener {

    final SearchLocationListener searchListener;
    final LocationInfo locationInfo;

    PoiSearchListener(SearchLocationListener searchListener, LocationInfo locationInfo) {
        this.searchListener = searchListener;
        this.locationInfo = locationInfo;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int errorCode) {
        // With no callback, the result is dropped.
        if (searchListener.callback != null) {
            // Only error code 0 builds the list. Each entry keeps the POI's own city name, its
            // title, and its snippet as the subtitle. Coordinates stay unset when the POI has no
            // point. Any other code calls onFail.
            if (errorCode == 0) {
                List<PoiItem> poiItems = poiResult.getPois();
                List<PoiItem2> pois = new ArrayList<>();
                for (PoiItem poi : poiItems) {
                    PoiItem2 model = new PoiItem2();
                    model.setCity(poi.getCityName());
                    LatLonPoint latLonPoint = poi.getLatLonPoint();
                    if (latLonPoint != null) {
                        model.setLatitude(latLonPoint.getLatitude());
                        model.setLongitude(latLonPoint.getLongitude());
                    }
                    model.setTitle(poi.getTitle());
                    model.setSubTitle(poi.getSnippet());
                    pois.add(model);
                }
                searchListener.callback.onSuccess(locationInfo, pois);
            } else {
                searchListener.callback.onFail();
            }
        }
    }

    /**
     * Detail searches are not used, so this does nothing.
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
    }

}
