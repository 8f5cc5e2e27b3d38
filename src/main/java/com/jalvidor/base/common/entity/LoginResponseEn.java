/*
 * Holds a login reply: status code, type, message and a nested data object with name, access token
 * and start time.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class LoginResponseEn extends BaseEntity {
    public int code;
    public int type;
    public String msg;
    public LoginDataEn data;

    /**
     * Non-static inner class, so creating one directly in Java needs an enclosing LoginResponseEn
     * instance.
     */
    public class LoginDataEn extends BaseEntity {
        public String name;
        public String access_token;
        public String startTime;
    }
}
