/*
 * Carries one freeReview flag, explicitly initialised to false.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ReviewSettingEn extends BaseEntity {
    public boolean freeReview = false;
}
