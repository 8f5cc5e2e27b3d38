/*
 * Audit view of an evaluation: its answered series list, pass score, audit method, type, allowed
 * submit count, and temporary and overdue flags.
 */
package com.jalvidor.base.ui.teacher;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class EvaluateAuditInfo  extends BaseEntity{
    public List<EvaluateSeriesItem>  evaluate_answer_series_list;
    public boolean is_temporary;
    public boolean is_overdue;// 是否逾期
    public int pass_score;
    public String audit_method;
    public long id;
    public String type;
    public int submit_count;//允许提交的次数
}
