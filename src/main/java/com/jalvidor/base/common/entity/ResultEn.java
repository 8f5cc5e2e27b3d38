/*
 * Holds a numeric code with a list of untyped data items.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class ResultEn extends BaseEntity {
    public List<Object> data;

    public int code;
}
