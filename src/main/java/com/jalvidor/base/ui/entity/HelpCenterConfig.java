/*
 * Holds the help centre's status and phone as plain strings. The getters return the fields
 * unchanged, or null when a field is unset.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Help centre settings: whether it is open and the service phone.
 */
public class HelpCenterConfig extends BaseEntity {
    public String status;
    public String phone;

    public String getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }
}
