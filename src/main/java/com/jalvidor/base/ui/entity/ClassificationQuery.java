/*
 * Bundles paging, sort, type and classification-id parameters into one object, filled in a single
 * constructor call.
 */
package com.jalvidor.base.ui.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class ClassificationQuery extends BaseEntity {
    public int index;
    public int size;
    public String sort;
    public String type;
    public List<Long> classification_ids;
    public boolean recursive;

    /**
     * Each argument is stored as given, and classification_ids keeps the caller's list reference,
     * so later changes to that list show through this object.
     */
    public ClassificationQuery(int index, int size, String sort, String type, List<Long> classification_ids,  boolean recursive) {
        this.index = index;
        this.size = size;
        this.sort = sort;
        this.type = type;
        this.sort = sort;
        this.classification_ids = classification_ids;
        this.recursive = recursive;
    }
}
