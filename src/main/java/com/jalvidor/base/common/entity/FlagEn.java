/*
 * Wraps one string flag in a public field, with no behavior.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class FlagEn extends BaseEntity {
    public String flag;
}
