/*
 * Daily info: a birthday list, a new-blessing flag and a map of today's date strings.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;
import java.util.Map;

/**
 * 每日任务 今日信息
 */
public class TodayInfo extends BaseEntity {
    private List<BlessingStaff> birth_list;
    private boolean new_bless;
    private Map<String, String> today;

    public List<BlessingStaff> getBirth_list() {
        return birth_list;
    }

    /**
     * Reads the key lunarDate from the map; a null map throws, and a missing key returns null.
     */
    public String getLunarDate() {
        return today.get("lunarDate");
    }

    /**
     * Works like getLunarDate but reads the key newDate.
     */
    public String getNewDay() {
        return today.get("newDate");
    }

    public Map<String, String> getToday() {
        return today;
    }

    public boolean isNew_bless() {
        return new_bless;
    }

    public void setBirth_list(List<BlessingStaff> birth_list) {
        this.birth_list = birth_list;
    }

    public void setNew_bless(boolean new_bless) {
        this.new_bless = new_bless;
    }

    public void setToday(Map<String, String> today) {
        this.today = today;
    }
}
