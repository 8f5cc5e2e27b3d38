/*
 * Carries one evaluation: the scene ID and type code of the rated resource, the written content,
 * and a list of per-dimension ratings.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class EvaluateEn extends BaseEntity {

    /**
     * 资源场景ID
     */
    public long biz_id;
    /**
     * 资源类型
     */
    public String type_code;
    /**
     * 评价内容
     */
    public String content;
    /**
     * 评价维度
     */
    public ArrayList<CourseEvaluateDimenEn> dimensions;
}
