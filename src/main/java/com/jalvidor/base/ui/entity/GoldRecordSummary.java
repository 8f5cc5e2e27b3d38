/*
 * Read-only summary of gold totals and expiry: spent, gained and total counts as strings, and
 * expiring gold as an int with its date and text.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class GoldRecordSummary extends BaseEntity {

    /**
     * The only accessor for is_exit_invalid_info; with no setter, it is filled by reflection like
     * the other fields.
     */
    public boolean isIs_exit_invalid_info() {
        return is_exit_invalid_info;
    }

    private boolean is_exit_invalid_info;
    private String cost_count;
    private String gain_count;
    private String total_count;
    private String invalid_date;
    private int invalid_gold;
    private String invalid_gold_info;

    public String getCost_count() {
        return cost_count;
    }

    public String getGain_count() {
        return gain_count;
    }

    public String getInvalid_date() {
        return invalid_date;
    }

    public int getInvalid_gold() {
        return invalid_gold;
    }

    public String getInvalid_gold_info() {
        return invalid_gold_info;
    }

    public String getTotal_count() {
        return total_count;
    }
}
