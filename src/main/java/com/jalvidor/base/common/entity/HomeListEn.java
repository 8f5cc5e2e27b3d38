/*
 * Holds the home banner items together with an integer skip_time that travels alongside them.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.home.entity.HomeBannerEn;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class HomeListEn extends BaseEntity {
    public List<HomeBannerEn> items;
    public int skip_time;
}
