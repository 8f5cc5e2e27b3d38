/*
 * Carries one int count in data and extends ExceptionEntity; the page size is fixed.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.ExceptionEntity;

/**
 * 用于分页计数
 */
public class PageCountInfo extends ExceptionEntity {
    public final static int DATA_NUM = 5;//每页数据个数
    public int data;
}
