/*
 * A user level's name, id and experience bounds; the Integer fields may be null, unlike item_id.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class UserLevel extends BaseEntity {
    public int item_id;
    public Integer end_exp;
    public String level_name;
    public Integer start_exp;
    public Integer upgrade_need_exp;
}
