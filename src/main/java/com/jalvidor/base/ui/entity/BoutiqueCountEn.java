package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * The number of elite works of a homework.
 */
public class BoutiqueCountEn extends BaseEntity {
    /**
     * Zero when the reply does not set it, which is Java's default for int.
     */
    public int count;
}
