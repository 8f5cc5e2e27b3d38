/*
 * Whether a user is muted, as a string status equal to STATUS_FORBID or STATUS_UNFORBID, with a
 * reason and time.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class UserForbidStatus extends BaseEntity{
    public static final String STATUS_UNFORBID = "0";
    public static final String STATUS_FORBID = "1";

    public String userId;
    public String status; // 0表示未禁言 1表示已禁言
    public String reason;
    public String forbidTime;
}
