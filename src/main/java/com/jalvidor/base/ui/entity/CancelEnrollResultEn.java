package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Result of an enrolment request (submit or cancel).
 */
public class CancelEnrollResultEn extends BaseEntity {
    public boolean isSuccess;
    public String message;

    /**
     * The getter names follow the field names, so isSuccess reads as isIsSuccess. It is false
     * unless the reply sets it.
     */
    public boolean isIsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }
}
