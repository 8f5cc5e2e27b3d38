/*
 * Serializable holder of two public strings, timeStr and wordStr, with no methods.
 */
package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class TimeWordInfo extends BaseEntity implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public String timeStr;
    public String wordStr;
}
