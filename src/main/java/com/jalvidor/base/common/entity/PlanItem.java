/*
 * One search result row: user id, name, photo URL and department name, each with a getter that
 * returns the field unchanged.
 */
package com.jalvidor.base.common.entity;

/**
 * A user found by the global search.
 */
public class PlanItem extends BaseEntity {
    public long userId;
    public String userName;
    public String photoUrl;
    public String departmentName;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
