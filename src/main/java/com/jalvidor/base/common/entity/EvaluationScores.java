/*
 * Pairs an evaluation id with its list of score items.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class EvaluationScores extends BaseEntity {
    public int evaluationId;
    public List<ScoreItem> scoreItems;
}
