package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Result of an anti-cheat check in.
 */
public class CheatSuccessResult extends BaseEntity {
    /**
     * False unless the reply sets it, since a Java boolean defaults to false.
     */
    public boolean success;

    public boolean isSuccess() {
        return success;
    }
}
