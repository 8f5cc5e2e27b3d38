/*
 * Holds a single int logout status value.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class LogoutStatus extends BaseEntity {
    public int logout_status;
}
