/*
 * Pairs paging counters from PagingEn with the list of CourseItemEn on that page.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

public class ItemPageEn extends BaseEntity {
    public PagingEn page;
    public List<CourseItemEn> items;
}
