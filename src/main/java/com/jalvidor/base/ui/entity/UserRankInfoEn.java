/*
 * One user's row in a ranking, with identity fields, a department, counts and a duration, each
 * with a plain getter and setter. The ranking, total and complete_number are all Strings, so
 * comparing them as text puts "10" before "9"; callers must parse them to compare numerically.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class UserRankInfoEn extends BaseEntity {

    private String complete_number;
    private String dept_name;
    /**
     * duration is the only numeric field, a long, and this class does not fix its unit.
     */
    private long duration;
    private String ranking;
    private String total;
    private String user_id;
    private String user_name;
    /**
     * user_photo is a free String with no format check.
     */
    private String user_photo;

    public String getComplete_number() {
        return complete_number;
    }

    public String getDept_name() {
        return dept_name;
    }

    public long getDuration() {
        return duration;
    }

    public String getRanking() {
        return ranking;
    }

    public String getTotal() {
        return total;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setComplete_number(String complete_number) {
        this.complete_number = complete_number;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }
}
