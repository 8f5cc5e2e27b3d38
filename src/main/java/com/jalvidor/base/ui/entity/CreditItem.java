/*
 * Read-only record of one credit change. It has only getters, so its fields are filled by
 * reflection, and item_credit is a String rather than a number, so callers must parse it before
 * doing any arithmetic.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class CreditItem extends BaseEntity {

    private String item_credit;
    private int item_id;
    private String item_reason;
    private String item_remark;
    private String item_time;

    public String getItem_credit() {
        return item_credit;
    }

    public int getItem_id() {
        return item_id;
    }

    public String getItem_reason() {
        return item_reason;
    }

    public String getItem_remark() {
        return item_remark;
    }

    public String getItem_time() {
        return item_time;
    }
}
