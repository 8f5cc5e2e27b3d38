/*
 * Carries evaluation, evaluator and business ids with a list of ScoreItem entries, in snake_case
 * public fields.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class EvaluationScore extends BaseEntity {
        public int evaluation_id;
        public List<ScoreItem> score_items;
        public int evaluator_id;
        public int business_id;
}
