/*
 * Wraps one list of strings in data. getData returns that same list object, or null when it is
 * unset.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A list of strings (the words a topic was refused for).
 */
public class StringListResponse extends BaseEntity {
    public java.util.List<String> data;

    public java.util.List<String> getData() {
        return data;
    }
}
