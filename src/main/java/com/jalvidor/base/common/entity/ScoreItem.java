/*
 * Defines three type string constants alongside a scoring item's name, type and value; item_value
 * starts at -1 rather than 0, so an unset value stays distinguishable from zero.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ScoreItem extends BaseEntity {
    public static final String TYPE_SCORE = "score";
    public static final String TYPE_STAR = "star";
    public static final String TYPE_JUDGE = "judge";

    public String item_name;
    public String type;
    public int item_value = -1;

}
