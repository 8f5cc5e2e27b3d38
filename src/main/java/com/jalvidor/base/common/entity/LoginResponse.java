/*
 * Login result: tenant name and id, a ticket, a must-change-password flag and an alias.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * (作用)登录接口返回的json
 */
public class LoginResponse extends BaseEntity {

    public String tenantName;
    public String tenantId;
    public String ticket;
    public boolean needToChangePwd;//登陆是否需要修改密码
    public String alias;//别名

}
