package com.jalvidor.base.common.entity;

import java.util.List;

import model.BaseEntity;

/**
 * Scores submitted for one evaluation.
 */
public class EvaluationScores extends BaseEntity {
    public int evaluationId;
    public List<ScoreItem> scoreItems;
}
