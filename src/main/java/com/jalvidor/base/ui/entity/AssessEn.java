/*
 * Plain data record for one assessment entry. It links the assessor, the person assessed, a
 * learning plan and a task by their string ids. It also carries the assessor's display name and
 * photo, and a flag for whether the assessment has been made. Values live only in the private
 * fields and move in and out through the paired getters and setters, and no method checks or
 * transforms them.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class AssessEn extends BaseEntity {

    private int id;//点评id
    private String assess_id;//点评人id
    private String be_assessed_id;//受益人id
    private String plan_id;//学习计划id
    private String task_id;//学习任务id
    private String assess_name;//点评人名称
    private String photo;//点评人头像
    /**
     * Defaults to false, so a record whose flag is never set reads as not yet assessed.
     */
    private boolean has_assessed;// 是否进行过点评// true为已点评 false为未点评

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAssess_id() {
        return assess_id;
    }

    public void setAssess_id(String assess_id) {
        this.assess_id = assess_id;
    }

    public String getBe_assessed_id() {
        return be_assessed_id;
    }

    public void setBe_assessed_id(String be_assessed_id) {
        this.be_assessed_id = be_assessed_id;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAssess_name() {
        return assess_name;
    }

    public void setAssess_name(String assess_name) {
        this.assess_name = assess_name;
    }

    public boolean isHas_assessed() {
        return has_assessed;
    }

    public void setHas_assessed(boolean has_assessed) {
        this.has_assessed = has_assessed;
    }
}
