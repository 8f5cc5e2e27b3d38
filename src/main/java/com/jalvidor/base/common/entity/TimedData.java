/*
 * Pairs a data string with a millisecond count.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class TimedData extends BaseEntity {
    public String dataStr;
    public long milliseconds;
}
