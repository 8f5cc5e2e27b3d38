/*
 * Adds a favourite's type, name, thumbnail, task and solution ids and its plan to the fields
 * inherited from ValidEn; only plan has a getter.
 */
package com.jalvidor.base.common.entity;

/**
 * A favourite course of the user (my/favor/list).
 */
public class MyCollectionEn extends com.jalvidor.base.ui.entity.ValidEn {
    public String type;
    public String name;
    public String thumbnail_url;
    public String task_id;
    public long solution_id;
    public com.jalvidor.base.ui.entity.Plan plan;

    public com.jalvidor.base.ui.entity.Plan getPlan() {
        return plan;
    }
}
