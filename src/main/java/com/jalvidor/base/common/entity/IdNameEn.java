/*
 * Pairs a long id with a name, both public fields with no logic.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class IdNameEn extends BaseEntity {
    public long id;
    public String name;


}
