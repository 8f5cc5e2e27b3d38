/*
 * Holds an article's title and body text as public strings, each also readable through a plain
 * getter.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A help centre article.
 */
public class HelpCenterItemEn extends BaseEntity {
    public String title;
    public String txt;

    public String getTitle() {
        return title;
    }

    public String getTxt() {
        return txt;
    }
}
