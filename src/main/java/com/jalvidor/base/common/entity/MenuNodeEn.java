package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A menu node; pid names the parent node and index orders siblings.
 */
public class MenuNodeEn extends BaseEntity {

    /**
     * leaf : true
     * check : false
     * name : 我的课程
     * id : my_course
     * pid : bottom_menu
     * level : 1
     * index : 0
     */

    public boolean leaf;
    public boolean check;
    /**
     * Marks the node for highlighting in the menu.
     */
    public boolean high_light;
    public String name;
    public String id;
    public String pid;
    public int level;
    public int index;


}
