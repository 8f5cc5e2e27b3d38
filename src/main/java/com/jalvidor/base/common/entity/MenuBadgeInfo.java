package com.jalvidor.base.common.entity;

import model.BaseEntity;

/**
 * Whether a menu exists and its badge count.
 */
public class MenuBadgeInfo extends BaseEntity{
    public boolean hasMenu;
    public int count;
}
