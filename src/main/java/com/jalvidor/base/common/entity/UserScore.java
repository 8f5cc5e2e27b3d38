/*
 * A user's learning points, gold coins and credit hours. Credit is a float, so it can hold
 * fractional hours.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class UserScore extends BaseEntity{

    /**
     * 学习积分
      */
    public int exp;
    /**
     * 学习金币
     */
    public int gold;
    /**
     * 学习学时
     */
    public float credit;
}
