/*
 * Pairs a list of plan ids with a list of learner ids.
 */
package com.jalvidor.base.ui.teacher;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class PlanLearnerIds extends BaseEntity {
    public List<Integer> plan_ids;
    public List<Integer> learner_ids;
}
