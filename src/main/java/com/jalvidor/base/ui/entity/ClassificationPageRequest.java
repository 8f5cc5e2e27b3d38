package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Request of the optional courses of some classifications, one page.
 */
public class ClassificationPageRequest extends BaseEntity {
    /**
     * index is the page number and size is the page length, both sent as given.
     */
    public int index;
    public int size;
    public java.util.List<Long> classification_ids;
    public boolean contains_child;

    public ClassificationPageRequest(int index, int size, java.util.List<Long> classificationIds, boolean containsChild) {
        this.index = index;
        this.size = size;
        // The list is stored as passed, not copied, so later changes to the caller's list show in
        // this request.
        this.classification_ids = classificationIds;
        this.contains_child = containsChild;
    }
}
