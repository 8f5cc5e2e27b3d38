/*
 * Read-only holder of credit totals over several spans. Only getters exist, and no setter or
 * constructor assigns the private fields, so values can reach them only through reflection.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class CreditCount extends BaseEntity {
    /**
     * The amounts are doubles, so fractional credit is kept.
     */
    private double total_credit;
    private double week_credit;
    private double month_credit;
    private double cycle_credit;
    private double current_cycle_credit;
    /**
     * The cycle date is carried as text, not as a parsed date type.
     */
    private String cycle_date_str;
    private String description;

    public double getTotal_credit() {
        return total_credit;
    }

    public double getWeek_credit() {
        return week_credit;
    }

    public double getMonth_credit() {
        return month_credit;
    }

    public double getCycle_credit() {
        return cycle_credit;
    }

    public double getCurrent_cycle_credit() {
        return current_cycle_credit;
    }

    public String getCycle_date_str() {
        return cycle_date_str;
    }

    public String getDescription() {
        return description;
    }
}
