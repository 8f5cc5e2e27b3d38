package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Holds a single boolean result; flag is false until set.
 */
public class FlagEntity extends BaseEntity {
    public boolean flag;
}
