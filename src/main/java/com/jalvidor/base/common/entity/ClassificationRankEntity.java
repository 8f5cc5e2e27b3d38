/*
 * Pairs a list of navigation entries with a row and column position, both in public fields.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class ClassificationRankEntity extends BaseEntity {

    // 用户体系等级和行政等级
    public List<NavigationEntry> hpClassificationVos;

    public PositionEntity ranks;
}
