package com.jalvidor.base.common.entity;

import model.BaseEntity;

import java.util.List;

/**
 * A page of course items with its paging info.
 */
public class ItemPageEn extends BaseEntity {
    public PagingEn page;
    public List<CourseItemEn> items;
}
