package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * The ranking of an exam, with the user's own place.
 */
public class ExamRankResult extends BaseEntity {
    public int my_rank;
    public int pass_type;
    public String time_spend;
    public String current_time;
    public String best_score;
    /**
     * Declared as ArrayList rather than List, and null when the reply has no ranking.
     */
    public java.util.ArrayList<RankEntry> rank_data;
    public String examName;
    public String planName;
    public String examSourceName;

    /**
     * The best score is text, not a number, and is returned as stored.
     */
    public String getBestScore() {
        return best_score;
    }
}
