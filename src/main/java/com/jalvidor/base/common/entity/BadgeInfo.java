/*
 * Wraps a single integer badge count.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class BadgeInfo extends BaseEntity{
    public int badge;
}
