/*
 * Whether a menu exists, with its badge count.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class MenuBadgeInfo extends BaseEntity{
    public boolean hasMenu;
    public int count;
}
