/*
 * Describes a service error: code, detail, message, host and request ids, and server time.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ServiceErrorEntity extends BaseEntity {
    public String code;
    public String detail;
    public String host_id;
    public String message;
    public String request_id;
    public long server_time;
}
