/*
 * Describes one course item in a list, with ids, display strings, its Plan and a finished flag,
 * and orders items by item_id.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.Plan;

import com.jalvidor.base.common.entity.BaseEntity;

import java.io.Serializable;

public class CourseItemEn extends BaseEntity implements Serializable, Comparable<CourseItemEn> {
    public long item_id;
    public String item_type;
    public long classification_id;
    public String guid;
    public String guid_praise_count;
    public String guid_access_pass_num;
    public String item_img_url;
    public String item_name;
    public String lecturer_name;
    public String task_source;
    public Plan plan;
    public String solution_id;



    public String date;

    /**
     * 默认为false，认定为未学完
     */
    public boolean is_finished;

    /**
     * Sorts by item_id in descending order, so newer ids come first. Returns 0 for
     * equal ids.
     */
    @Override
    public int compareTo(CourseItemEn o) {
        // The operands are swapped to get descending order: for ids 5 and 9, compare(9, 5) is
        // positive, so the item with id 5 sorts after the one with id 9.
        return Long.compare(o.item_id, item_id);
    }
}
