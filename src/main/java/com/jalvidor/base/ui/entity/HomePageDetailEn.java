/*
 * Holds a user's profile as public fields with no getters, so callers read the fields directly.
 * The names use snake_case, and credit is a double while gold is kept as a string.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A user's profile details (account/getHomePageDetailInfo).
 */
public class HomePageDetailEn extends BaseEntity {
    public String account_code;
    public String person_name;
    public String staff_code;
    public String sex;
    public String marital_status;
    public String birthday;
    public String dept_name;
    public String post_name;
    public String position_name;
    public String personal_signature;
    public String binded_mobile_phone;
    public String binded_email;
    public String header_url;
    public String level_name;
    public double credit;
    public String gold;
}
