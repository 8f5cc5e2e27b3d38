/*
 * Pairs two integers, a view type and a block style, set by the constructor. The fields stay
 * public, so callers can still change them afterwards.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * One block of the learning map: its view type and its style.
 */
public class RouteBlockEn extends BaseEntity {
    public int viewType;
    public int blockStyle;

    public RouteBlockEn(int viewType, int blockStyle) {
        this.viewType = viewType;
        this.blockStyle = blockStyle;
    }

    public int getViewType() {
        return viewType;
    }

    public int getBlockStyle() {
        return blockStyle;
    }
}
