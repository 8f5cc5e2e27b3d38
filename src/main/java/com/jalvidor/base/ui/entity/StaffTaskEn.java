/*
 * Describes one staff member's entry in a task plan: the member's id, name and image, the plan and
 * task ids, an assessment name and score, and a hasAssess flag. Every field has a plain getter and
 * setter, and none checks its input, so hasAssess and score can be set independently and can
 * disagree.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class StaffTaskEn extends BaseEntity {

    private String assessName;
    private int planId;
    /**
     * The score is a String, so an empty or non-numeric value is stored exactly as given.
     */
    private String score;
    /**
     * staffUserId is an int, while UserRankInfoEn keeps user_id as a String, so matching the two
     * needs a conversion.
     */
    private int staffUserId;
    private String staffUserImgUrl;
    private String staffUserName;
    private int taskId;
    /**
     * Because hasAssess is a boolean property, its getter is isHasAssess rather than getHasAssess.
     */
    private boolean hasAssess;

    public String getAssessName() {
        return assessName;
    }

    public int getPlanId() {
        return planId;
    }

    public String getScore() {
        return score;
    }

    public int getStaffUserId() {
        return staffUserId;
    }

    public String getStaffUserImgUrl() {
        return staffUserImgUrl;
    }

    public String getStaffUserName() {
        return staffUserName;
    }

    public int getTaskId() {
        return taskId;
    }

    public boolean isHasAssess() {
        return hasAssess;
    }

    public void setAssessName(String assessName) {
        this.assessName = assessName;
    }

    public void setHasAssess(boolean hasAssess) {
        this.hasAssess = hasAssess;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStaffUserId(int staffUserId) {
        this.staffUserId = staffUserId;
    }

    public void setStaffUserImgUrl(String staffUserImgUrl) {
        this.staffUserImgUrl = staffUserImgUrl;
    }

    public void setStaffUserName(String staffUserName) {
        this.staffUserName = staffUserName;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
