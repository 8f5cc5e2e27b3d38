/*
 * Holds one message string from a response, read through getMessage; null when absent.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A plain result message.
 */
public class ResultResponse extends BaseEntity {
    public String message;

    public String getMessage() {
        return message;
    }
}
