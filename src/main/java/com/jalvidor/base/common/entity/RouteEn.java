/*
 * Holds a route: its name and description, a reminder flag, the list of LearnPhase items, a
 * first-user photo and existence flag, and the user rank info. route_name and route_description
 * have getters only, so outside code can read them but cannot set them through this class.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.UserRankInfoEn;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class RouteEn extends BaseEntity {
    private boolean has_reminder;
    private String route_description;
    private String route_name;
    private String user_photo_first;
    /**
     * Public and uninitialized, so it is null until assigned and must be checked before iterating.
     */
    public List<LearnPhase> items;
    private boolean user_first_exist;
    private boolean revoked;
    /**
     * Paired with isHasValue and setHasValue; it defaults to false.
     */
    private boolean hasValue;
    private UserRankInfoEn user_rank_info;


    public String getRoute_description() {
        return route_description;
    }

    public String getRoute_name() {
        return route_name;
    }

    public String getUser_photo_first() {
        return user_photo_first;
    }

    public UserRankInfoEn getUser_rank_info() {
        return user_rank_info;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    public boolean isHas_reminder() {
        return has_reminder;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public boolean isUser_first_exist() {
        return user_first_exist;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public void setHas_reminder(boolean has_reminder) {
        this.has_reminder = has_reminder;
    }

    public void setUser_first_exist(boolean user_first_exist) {
        this.user_first_exist = user_first_exist;
    }

    public void setUser_photo_first(String user_photo_first) {
        this.user_photo_first = user_photo_first;
    }

    public void setUser_rank_info(UserRankInfoEn user_rank_info) {
        this.user_rank_info = user_rank_info;
    }
}
