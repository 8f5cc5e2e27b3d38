/*
 * One evaluation series with its name, question details, grade and evaluated flag; is_teaching is
 * an int, not a boolean.
 */
package com.jalvidor.base.ui.teacher;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 评估分项项
 * */
public class EvaluateSeriesItem extends BaseEntity{
    public List<AssessQuestionDetail> question_list;
    public boolean is_evaluate;
    public float grade;
    public String name;
    public int is_teaching;
    public int id;
}
