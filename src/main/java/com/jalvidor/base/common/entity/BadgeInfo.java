package com.jalvidor.base.common.entity;

import model.BaseEntity;

/**
 * A single badge count.
 */
public class BadgeInfo extends BaseEntity{
    public int badge;
}
