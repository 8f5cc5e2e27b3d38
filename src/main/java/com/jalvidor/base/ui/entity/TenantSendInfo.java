/*
 * Holds an int need_send value and a tenants string, each with a plain getter and setter. tenants
 * is kept as raw text, so splitting it into parts is up to the caller.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class TenantSendInfo extends BaseEntity {
    private int need_send;
    private String tenants;


    public int getNeed_send() {
        return need_send;
    }

    public String getTenants() {
        return tenants;
    }

    public void setNeed_send(int need_send) {
        this.need_send = need_send;
    }

    public void setTenants(String tenants) {
        this.tenants = tenants;
    }
}
