// Stand-in for AMap's GeocodeSearch (place-to-address search): no AMap search service here, so a
// search answers "unavailable" with no address.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.SearchService;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int errorCode);

        void onGeocodeSearched(GeocodeResult result, int errorCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        if (l != null) SearchService.answer(() -> l.onRegeocodeSearched(new RegeocodeResult(null), SearchService.UNAVAILABLE));
    }
}
