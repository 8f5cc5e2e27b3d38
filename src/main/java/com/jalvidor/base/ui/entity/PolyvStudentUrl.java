/*
 * Holds the room's student address as a single string, returned by getResult.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * The student URL of a live room.
 */
public class PolyvStudentUrl extends BaseEntity {
    public String result;

    public String getResult() {
        return result;
    }
}
