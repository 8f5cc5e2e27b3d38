/*
 * Holds one ResourceCategories value under the name participles.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class WordSegmentEn extends BaseEntity {
    public ResourceCategories participles;

    public WordSegmentEn() {

    }
}
