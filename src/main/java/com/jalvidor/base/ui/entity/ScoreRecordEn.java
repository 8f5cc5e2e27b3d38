/*
 * Public-field record of one score entry: its id, numeric score, time string, time spent and a
 * score string for display.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ScoreRecordEn extends BaseEntity {
    public long record_id;
    public float score;
    public String time;
    public int time_spend;// 时长
    public String show_score; // 展示分数（字符串）
}
