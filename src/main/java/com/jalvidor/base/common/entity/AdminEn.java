/*
 * Holds a user id and an administrator flag as plain public fields, with no logic.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class AdminEn extends BaseEntity {

    /**
     * userId : 123
     * isAdministrator : true
     */

    public int userId;
    public boolean isAdministrator;

}
