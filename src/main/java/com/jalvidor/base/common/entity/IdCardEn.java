/*
 * Wraps an identity card number as a single public string field.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class IdCardEn extends BaseEntity {
    public String idcard_number;


}
