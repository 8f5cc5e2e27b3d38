/*
 * One gold transaction: id, name, type, amount text and time, plus an int goldType.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class GoldItem extends BaseEntity {

    private String item_id;
    private String item_name;
    private String type;
    private String item_gold;//获得或消费的金币
    private String item_time;
    /**
     * There are no setters or constructor, so these private fields are only set by reflection;
     * goldType reads 0 when unset.
     */
    private int goldType;

    public int getGoldType() {
        return goldType;
    }

    public String getItem_gold() {
        return item_gold;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_time() {
        return item_time;
    }

    public String getType() {
        return type;
    }


}
