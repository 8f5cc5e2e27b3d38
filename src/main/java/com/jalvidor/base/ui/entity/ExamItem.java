package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * An experience record (wel/getExpList).
 */
public class ExamItem extends BaseEntity {
    public int item_id;
    public String item_name;
    public String type;
    /**
     * Experience points of this record; item_time is kept as text, not parsed.
     */
    public int item_exp;
    public String item_time;
}
