/*
 * Gathers one assess task's detail: its description and match state, assessor type, plan and task
 * ids, questions or series, pass and total scores, the assessed staff member, and the remaining
 * change count.
 */
package com.jalvidor.base.ui.teacher;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class AssessTaskDetail extends BaseEntity {

    public static final String SPECIFIC = "specific";//选择特定导师
    public static final String STAFF_CHOOSE = "staff_choose";//员工
    public static final String STAFF_PARENT = "staff_parent";//师傅

    public boolean hasAssess;//是否评估过
    public boolean hasSeries;//当前评估是否有分项评估
    public boolean hasChooseTutor;//是否选择过师傅 用户评估 师傅
    public String description;//任务描述
    public String assessState;//任务与匹配状态
    public String assessorsType;
    public String planId;
    public String taskId;
    public String tempName;
    /**
     * totalScore is a String while passScore is a double, so comparing the two needs a parse
     * first.
     */
    public String totalScore;
    public long beAssessedId;
    public long planTaskAssessStaffId;
    public List<AssessQuestion> questions;
    public List<AssessSeries> series;
    public double passScore;
    public String staffUserName;
    public String staffUserImgUrl;
    public int changeCount;//能换对象的次数
}
