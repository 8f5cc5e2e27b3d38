/*
 * Carries one staff entry as public fields that callers read and write directly, with no accessors
 * and no checks.
 */
package com.jalvidor.base.ui.entity;

import java.io.Serializable;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 祝福类
 */
public class BlessingStaff extends BaseEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized data readable after the field list changes.
     */
    private static final long serialVersionUID = 1L;
    public int staff_id;
    public String staff_name;
    public String dept_name;
    public String header_url;
    public int blessing_count;
    public boolean has_reward;
    public boolean has_blessed;
    public long index;
}
