/*
 * Carries a task type string; the two constants name known type values.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class TaskType extends BaseEntity {

    public final static String TRAINING_CLASS_SIGN= "TRAINING_CLASS_SIGN";//培训班签到
    public final static String OFFLINE_TASK= "OFFLINE_TASK";//线下任务

    public String type;
}
