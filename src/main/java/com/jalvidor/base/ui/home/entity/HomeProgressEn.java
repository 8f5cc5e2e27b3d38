/*
 * Holds one home-screen learning-progress entry, made of a name, a current count and a total
 * count. The fields are public and also have plain getters and setters.
 */
package com.jalvidor.base.ui.home.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 首页学习进度
 */
public class HomeProgressEn extends BaseEntity {
    /**
     * Nothing here keeps the current count within the total or the total above zero, so a caller
     * computing a ratio must handle a total of 0.
     */
    public int progress_current_count;
    public String progress_name;
    public int progress_total_count;

    public int getProgress_current_count() {
        return progress_current_count;
    }

    public String getProgress_name() {
        return progress_name;
    }

    public int getProgress_total_count() {
        return progress_total_count;
    }

    public void setProgress_current_count(int progress_current_count) {
        this.progress_current_count = progress_current_count;
    }

    public void setProgress_name(String progress_name) {
        this.progress_name = progress_name;
    }

    public void setProgress_total_count(int progress_total_count) {
        this.progress_total_count = progress_total_count;
    }
}
