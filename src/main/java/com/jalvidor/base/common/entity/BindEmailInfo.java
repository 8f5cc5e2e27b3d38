/*
 * Carries the bound email address as a single string.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class BindEmailInfo extends BaseEntity{
    public String binded_email;
}
