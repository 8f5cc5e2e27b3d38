/*
 * Limits on gold earned at one page position: a daily cap, a per-report cap, the current amount
 * and a single reward size.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class GoldLimitRule extends BaseEntity {
    //当前取得金币的页面
    public int pos;
    //每日上限
    public int dailyLimit;
    //每次上报上限：
    public int eachTimeLimit;
    public String type;
    public int currentGold;
    public int singleRewardNum;

}
