/*
 * Pairs a title with a checked flag, both set by the constructor and left public so they can be
 * flipped later.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class CheckableItem extends BaseEntity {
    public CheckableItem(String title, boolean check){
        this.title = title;
        this.check = check;
    }
    //标题名称
    public String title;
    //是否选择
    public boolean check;
}
