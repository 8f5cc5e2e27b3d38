package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * (作用)证书列表类数据实体
 */
public class ItemListResult extends BaseEntity{
//	    page	数据分页
//        items	证书列表
//        custom	返回值扩展字段
    public CustomInfo custom;

    public List<Certificate> items;

    public PageInfo page;


    /**
     * Non-static inner classes; instances belong to an ItemListResult.
     */
    public class CustomInfo extends BaseEntity{

    }

    /**
     * Paging info; current_index against total_page tells whether more pages remain.
     */
    public class PageInfo extends BaseEntity{
//  total_page	总页数
//  total_size	总记录数
//  current_index	当前页数
//  current_size	当前页记录数
        public int total_page;
        public int total_size;
        public int current_index;
        public int current_size;
    }

}
