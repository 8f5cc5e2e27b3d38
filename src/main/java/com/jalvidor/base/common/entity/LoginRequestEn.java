/*
 * Bundles the login type, login name, tenant code and country code sent for a login; the
 * constructor sets all four at once, in that order.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class LoginRequestEn extends BaseEntity {
    public int login_type;
    public String login_name;
    public String tenant_code;
    public String country_code;

    public LoginRequestEn(int loginType, String loginName, String tenantCode, String countryCode) {
        login_type = loginType;
        login_name = loginName;
        tenant_code = tenantCode;
        country_code = countryCode;
    }

}
