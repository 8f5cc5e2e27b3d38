/*
 * Holds a ranking list: an ID and name, passed and total counts, the list of TaskGridItem entries,
 * a first-user photo string and existence flag, and the user rank info. Most fields are private
 * behind getters and setters. items is public and has no accessors, and revoked has a getter but
 * no setter.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.UserRankInfoEn;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class RankListEn extends BaseEntity {
    private int id;
    private String name;
    private int passed_num;
    private int total_num;
    private String user_photo_first;
    /**
     * Public and not initialized, so it is null until filled; callers must check it before
     * iterating.
     */
    public List<TaskGridItem> items;
    private boolean user_first_exist;
    private boolean revoked;
    /**
     * Read and written through isHasValue and setHasValue; like every other boolean here it starts
     * false.
     */
    private boolean hasValue;
    private UserRankInfoEn user_rank_info;


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPassed_num() {
        return passed_num;
    }

    public int getTotal_num() {
        return total_num;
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

    public boolean isRevoked() {
        return revoked;
    }

    public boolean isUser_first_exist() {
        return user_first_exist;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassed_num(int passed_num) {
        this.passed_num = passed_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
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
