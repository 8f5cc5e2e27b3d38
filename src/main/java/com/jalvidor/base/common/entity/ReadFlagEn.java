/*
 * Holds a single is_read flag that every new instance starts with set to true.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ReadFlagEn extends BaseEntity {

    /**
     * is_read : true
     */

    public boolean is_read = true;

    public ReadFlagEn(boolean is_read) {
    }
}
