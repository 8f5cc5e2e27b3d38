/*
 * Holds an exam's score records with flags for reviewability and best-score submission, plus pass
 * type and status.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.ArrayList;

public class ExamResult extends BaseEntity {
    public boolean can_submit_best_score;
    public int pass_type;
    public ArrayList<ScoreRecordEn> records;
    public boolean reviewable;
    public int status;
}
