/*
 * Plain data for one activity: id, name, text, and begin and end dates as strings.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ActivityInfo2 extends BaseEntity {
    public int activity_id;
    public String activity_name;
    public String activity_info;
    public String begin_date;
    public String end_date;
}
