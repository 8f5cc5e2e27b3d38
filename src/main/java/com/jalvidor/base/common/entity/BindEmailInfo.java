package com.jalvidor.base.common.entity;

import model.BaseEntity;

/**
 * Email bound to the account; null when none.
 */
public class BindEmailInfo extends BaseEntity{
    public String binded_email;
}
