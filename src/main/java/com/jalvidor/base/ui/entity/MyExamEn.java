/*
 * Holds one exam's ids, name, image, status and score fields on top of ValidEn, plus the Plan the
 * exam belongs to, which getPlan returns.
 */
package com.jalvidor.base.ui.entity;

/**
 * An exam of the user (quizs/my).
 */
public class MyExamEn extends ValidEn {
    public String quiz_id;
    public String name;
    public String solution_id;
    public String img;
    public int finish_status;
    public int pass_status;
    public int rest_chance;
    public float score;
    public int score_type;
    public int show_score;
    public Plan plan;

    public Plan getPlan() {
        return plan;
    }
}
