/*
 * Holds a list entry's numeric id and title; unlike HelpCenterItemEn it carries no body text.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A help centre list entry.
 */
public class HelpCenterItemEn2 extends BaseEntity {
    public long id;
    public String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
