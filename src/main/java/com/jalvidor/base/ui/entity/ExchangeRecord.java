/*
 * Holds one exchange record as public fields. Fees and counts are ints, while discount,
 * discount_fee and the three date and time fields are strings, so any parsing is left to the
 * caller.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ExchangeRecord extends BaseEntity {

    public String introduction;
    public String product_name;
    public String product_img_url;
    public String unit_name;
    public int exchange_num;
    public String cost_fee_object;
    public int cost_fee;
    public String discount;
    public String discount_fee;
    public String levelName;
    public String exchangeer_desc;
    public String exchange_date;
    public int id;
    public String merchandise_type;
    public String end_time;
    public String start_time;
    public String activity_name;
    public int merchandise_id;
}
