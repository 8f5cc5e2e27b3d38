package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Request ids and outcome of an exam submission.
 */
public class ExamResultEn extends BaseEntity {

    public long planID;
    /**
     * The solution and exam ids are strings while planID is a long, matching the response.
     */
    public String solutionID;
    public String examID;
    public int time_spend;
    public String record_id;

    //试卷结果显示
    public int pass_type; // 结果通过状态：0 无效  1 考过  2 未考过
    public float result; // 考试成绩
    public float best; // 历史最好成绩
    /**
     * A string, not a number: "-1", "0" or "1".
     */
    public String exam_pass_status; // 是否通过最好成绩，-1：最好成绩无效 0：未通过 1:通过
    public boolean can_submit_best_score; // 是否可以提交最好成绩
    public boolean reviewable;
    public String msg;
    public int rest_chance; // 剩余的考试次数
    public int show_score;  // 是否显示分数  只显示结果/显示结果和分数

    public boolean containSubjective; //是否包含主观题
}
