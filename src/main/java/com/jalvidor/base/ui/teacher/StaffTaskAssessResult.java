/*
 * A staff member's assess task result: answers, pass flag, total, grade, commentator, plan,
 * teaching and template ids, finish state and end time, keyed by staff_task_id.
 */
package com.jalvidor.base.ui.teacher;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class StaffTaskAssessResult extends BaseEntity {

    public long plan_teaching_id;
    public String temp_type;
    public long temp_id;
    public boolean is_finished;
    public List<AssessAnswer> answer_list;
    public int is_pass;
    public int total;
    public int is_teaching;
    public long commentator;
    public long plan_id;
    public String valid_time_end;
    public int staff_task_id;
    public float grade;

}
