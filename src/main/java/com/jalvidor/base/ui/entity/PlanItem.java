/*
 * Plain data for one learning plan: id, name, icon, publish time, category, type, rewards and a
 * new flag.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class PlanItem extends BaseEntity {
    public int plan_id;//计划id
    public String plan_name;//计划名称
    public String picture_url;//图标地址
    public String publish_time;//发布时间
    public String plan_category;//计划种类
    public String plan_type; //计划类型
    public int gold;//送的金币数
    public int experience; //计划可获得的经验值
    public boolean isNew;//是否新发布
}
