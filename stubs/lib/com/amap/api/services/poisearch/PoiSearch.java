// Stand-in for AMap's PoiSearch (keyword search around a city): no AMap search service here, so a
// search answers "unavailable" with no results.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.SearchService;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int errorCode);
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the query and posts an empty result with UNAVAILABLE to the main thread; AMap's
     * searches its online service.
     */
    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        if (l != null) SearchService.answer(() -> l.onPoiSearched(new PoiResult(new ArrayList<>()), SearchService.UNAVAILABLE));
    }
}
