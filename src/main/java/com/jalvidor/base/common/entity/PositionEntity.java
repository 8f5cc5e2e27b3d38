/*
 * Holds a grid position as a column and a row index.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class PositionEntity extends BaseEntity {
    // 横排第几个
    public int column;

    // 竖排第几个
    public int row;
}
