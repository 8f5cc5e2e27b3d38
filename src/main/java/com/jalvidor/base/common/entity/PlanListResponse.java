package com.jalvidor.base.common.entity;

/**
 * 计划列表请求响应
 */
public class PlanListResponse extends PagedResult<PlanItem> {

}
