/*
 * Holds a plan's id, name, picture, new flag, integer gold and experience, and publish time. Only
 * the last three have getters; the rest are read as public fields.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A super plan of the user.
 */
public class StudyPlanItem extends BaseEntity {
    public long id;
    public String name;
    public String picture_url;
    public boolean is_new;
    public int gold;
    public int experience;
    public String publish_time;

    public int getGold() {
        return gold;
    }

    public int getExperience() {
        return experience;
    }

    public String getPublish_time() {
        return publish_time;
    }
}
