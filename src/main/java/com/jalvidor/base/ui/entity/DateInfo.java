/*
 * Holds a count and two date strings, one lunar, for a daily notice.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * @Descrption   每日公告 - 公历与农历
 */

public class DateInfo extends BaseEntity {

    public int count;
    public String lunar_date;
    public String new_date;
}
