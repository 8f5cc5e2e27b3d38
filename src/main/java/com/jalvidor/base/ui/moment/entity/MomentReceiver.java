/*
 * Plain holder of a mentioned colleague's id and name, both kept as strings, with public fields
 * plus matching getters and setters, so either way of access works.
 */
package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A colleague mentioned with @ in a post or comment.
 */
public class MomentReceiver extends BaseEntity {
    public String userId;
    public String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
