/*
 * Holds one assessment record as private fields, each with a plain getter and setter pair. Nothing
 * is computed or checked, so each value comes back exactly as it was set. The int ids read 0 and
 * the strings read null until they are set.
 */
package com.jalvidor.base.ui.entity;

import java.io.Serializable;

import com.jalvidor.base.common.entity.BaseEntity;

public class AssessmentRecord extends BaseEntity implements Serializable {

    private int id;
    private int assess_id;
    private int task_id;
    private int be_assessed_id;
    /**
     * Read through isHas_assessed rather than a get-prefixed getter, which is the JavaBeans naming
     * for boolean properties; it is false until set.
     */
    private boolean has_assessed;
    private int plan_id;
    private String photo;
    private String assess_name;

    public String getAssess_name() {
        return assess_name;
    }

    public void setAssess_name(String assess_name) {
        this.assess_name = assess_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAssess_id() {
        return assess_id;
    }

    public void setAssess_id(int assess_id) {
        this.assess_id = assess_id;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getBe_assessed_id() {
        return be_assessed_id;
    }

    public void setBe_assessed_id(int be_assessed_id) {
        this.be_assessed_id = be_assessed_id;
    }

    public boolean isHas_assessed() {
        return has_assessed;
    }

    public void setHas_assessed(boolean has_assessed) {
        this.has_assessed = has_assessed;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }
}
