/*
 * Reports an exchange attempt: response code, whether exchange is allowed, a message, inventory
 * and record id.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ExchangeResultEntity extends BaseEntity {
    public int rsp_code;
    public boolean canExchange;
    public String msg;
    public int inventory;
    /**
     * 兑换ID
     */
    public int recordId;
}
