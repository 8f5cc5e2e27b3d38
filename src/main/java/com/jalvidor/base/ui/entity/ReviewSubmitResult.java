/*
 * Wraps a single String field, nextHomeworkId, with a getter and setter; the field is null until
 * it is set.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ReviewSubmitResult extends BaseEntity{

    private String nextHomeworkId;

    public String getNextHomeworkId() {
        return nextHomeworkId;
    }

    public void setNextHomeworkId(String nextHomeworkId) {
        this.nextHomeworkId = nextHomeworkId;
    }

}
