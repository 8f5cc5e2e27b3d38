/*
 * Holds one ranked row; the score and the right rate are both strings.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * One row of an exam ranking.
 */
public class RankEntry extends BaseEntity {
    public int rank;
    public String staff_name;
    public String img;
    public String time_spend;
    public String score;
    public String right_rate;

    /** The score, or the right rate when the ranking is by pass rate (pass type 1). */
    public String getScore(int passType) {
        // Any passType other than 0 returns right_rate, so 1 and 2 both give the rate and only 0
        // gives the score.
        return passType == 0 ? score : right_rate;
    }
}
