/*
 * Describes one scheduled learning item: its type, ID, name, image, classification, lecturer, join
 * date, order, finish flag, source and plan, plus nested course items and child classifications.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.Plan;

import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class ScheduleItemEn extends BaseEntity {
    public String item_type;
    /**item_id */
    public long item_id;
    /**item_name */
    public String item_name;
    /**item_img_url */
    public String item_img_url;
    /** 课程分类id */
    public long classification_id;
    /**分类名称 */
    public String classification_name;
    /**lecturer_name */
    public String lecturer_name;
    public String guid;
    /** 加入培训时间 */
    public String date;
    /**order */
    public long order;
    /**课程是否讲完 */
    public boolean is_finished;
    /**solution_id */
    public String solution_id;
    /** task_source */
    public String task_source;
    /**学习计划详情 */
    public Plan plan;

    /**
     * Both lists start empty rather than null, so callers can add to or iterate a new instance
     * without a null check.
     */
    public List<CourseItemEn> info = new ArrayList<>();
    public List<CourseClassification> children = new ArrayList<>();
}
