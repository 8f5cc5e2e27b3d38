/*
 * Describes one category tree node with an id, parent id and name, an order, a last-level flag and
 * a local selection flag.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class TreeItemEn extends BaseEntity{
    /**
     * "name":"分类名称1",
     * "id":1,
     * "order":0,
     * "last_level":true,
     * "pid":0,
     * "pName":"父级分类名称"
     */
    public int id;
    public String pName;
    public String name;
    public int order;
    public int pid;
    public boolean last_level;

    public boolean isSelected;
}
