/*
 * Lists, per plan, the learners for whom publishing failed.
 */
package com.jalvidor.base.ui.teacher;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 创建培训计划，发布失败的结果
 */
public class PublishFailResult extends BaseEntity {

    public List<PublishFailPlan> publish_fail_plans;

    /**
     * This is a non-static inner class, so each instance needs an enclosing PublishFailResult.
     */
    public class PublishFailPlan extends BaseEntity {

        public long plan_id;
        public List<Long> learner_ids;
    }
}
