package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Result of a homework review request.
 */
public class ApiResult extends BaseEntity {
    /**
     * False unless the parsed reply sets it, since a Java boolean defaults to false.
     */
    public boolean is_success;

    public boolean isIs_success() {
        return is_success;
    }
}
