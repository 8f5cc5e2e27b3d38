/*
 * Turns a reverse-geocode result around the located point into PoiItem2 entries. These go to the
 * SearchCallback held by the originating SearchLocationListener, together with that location.
 */
package app.location.amap;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

class ReverseGeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {

    final SearchLocationListener searchListener;
    final LocationInfo locationInfo;

    ReverseGeocodeListener(SearchLocationListener searchListener, LocationInfo locationInfo) {
        this.searchListener = searchListener;
        this.locationInfo = locationInfo;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
        // A null result leaves the address null, which ends in onFail.
        RegeocodeAddress regeocodeAddress =
                regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
        // With no callback, the result is dropped.
        if (searchListener.callback != null) {
            // Success needs error code 0 and an address. A non-zero code calls onFail even if an
            // address came back.
            if (errorCode == 0 && regeocodeAddress != null) {
                List<PoiItem> poiItems = regeocodeAddress.getPois();
                List<PoiItem2> pois = new ArrayList<>();
                for (PoiItem poi : poiItems) {
                    PoiItem2 model = new PoiItem2();
                    // Unlike the keyword search, every entry takes the city of the located
                    // position, not a city from the POI.
                    model.setCity(locationInfo.getCity());
                    LatLonPoint latLonPoint = poi.getLatLonPoint();
                    // Entries without a point keep unset coordinates but are still listed.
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
     * Forward geocoding is not used, so this does nothing.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

}
