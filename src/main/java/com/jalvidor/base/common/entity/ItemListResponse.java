package com.jalvidor.base.common.entity;

/**
 * 课程列表请求响应
 */
public class ItemListResponse extends PagedResult<CourseItemEn> {
}
