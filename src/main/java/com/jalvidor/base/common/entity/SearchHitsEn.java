/*
 * Pairs search match data with per-category document counts.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class SearchHitsEn extends BaseEntity {
    private SearchResultEn match_data;
    private ActivityStatistics doc_count;

    public SearchResultEn getData() {
        return match_data;
    }

    public ActivityStatistics getDoc_count() {
        return doc_count;
    }

    /**
     * Dereferences doc_count without a check, so doc_count must be set; the result is empty only
     * when getSum returns 0.
     */
    public boolean isEmpty() {
        return doc_count.getSum() == 0;
    }
}
