/*
 * Wraps one string code, which must be given to the only constructor.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ResultCodeEntity extends BaseEntity {
    public String code;
    public ResultCodeEntity(String code){
        this.code = code;
    }
}
