/*
 * Links a plan, a staff user and a task by their int ids, through plain getters and setters.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 计划课程分配
 */

public class TaskPlanRef extends BaseEntity{

    /**
     * All three ids default to 0, so an unset id looks the same as a real id of 0.
     */
    private int planId;
    private int staffUserId;
    private int taskId;


    public int getPlanId() {
        return planId;
    }

    public int getStaffUserId() {
        return staffUserId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStaffUserId(int staffUserId) {
        this.staffUserId = staffUserId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

}
