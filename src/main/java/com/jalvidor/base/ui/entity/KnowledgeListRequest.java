/*
 * Bundles the paging, classification, sort and keyword parameters of one list request.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Request of knowledge/list: one page of a classification, sorted by a field.
 */
public class KnowledgeListRequest extends BaseEntity {
    public int index;
    public String class_id;
    public int size;
    public String sort;
    public String order;
    public String keyword;

    /**
     * Arguments map to fields in order, with classId stored as class_id. Sort, order and keyword
     * are all strings, so swapping them still compiles.
     */
    public KnowledgeListRequest(int index, String classId, int size, String sort, String order, String keyword) {
        this.index = index;
        this.class_id = classId;
        this.size = size;
        this.sort = sort;
        this.order = order;
        this.keyword = keyword;
    }
}
