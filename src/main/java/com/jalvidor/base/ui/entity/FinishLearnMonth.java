/*
 * Pairs a month label with the list of FinishLearnEn records for that month.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

/**
 * @Description:本月学习情况统计实体类
 * @ClassName: FinishLearnMonth
 */
public class FinishLearnMonth extends BaseEntity {
    public String month;
    public List<FinishLearnEn> data;
}
