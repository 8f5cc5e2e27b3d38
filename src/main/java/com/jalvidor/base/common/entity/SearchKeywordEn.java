/*
 * Gives a search keyword value equality: equals and hashCode use the keyword alone, so a HashSet
 * keeps one entry per keyword.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class SearchKeywordEn extends BaseEntity {
    public String keyword = "";


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance with the same keyword is unequal.
        if (obj != null && SearchKeywordEn.class == obj.getClass()) {
            SearchKeywordEn other = (SearchKeywordEn) obj;
            return keyword.equals(other.keyword);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return keyword.hashCode();
    }
}
