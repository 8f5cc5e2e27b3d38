/*
 * Holds a task's action code, name, experience and gold reward, a parameter string and a position.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A daily task and its reward (everydayTask).
 */
public class TaskRewardInfo extends BaseEntity {
    public int action;
    public String task_name;
    public int exp;
    public int gold;
    public String param;
    public int pos;
}
