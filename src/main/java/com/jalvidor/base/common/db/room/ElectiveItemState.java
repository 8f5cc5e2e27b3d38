/*
 * user_id, plan_id and item_id together form the primary key, so each user, plan and item has one
 * row. StatusDaoImpl stores is_new as 1 or 0.
 */
package com.jalvidor.base.common.db.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Row of table study_status: whether an elective item of a plan is still new to the user.
 */
@Entity(tableName = "study_status", primaryKeys = {"user_id", "plan_id", "item_id"})
public class ElectiveItemState {
    @ColumnInfo(name = "user_id")
    public long userId;
    @ColumnInfo(name = "plan_id")
    public long planId;
    @ColumnInfo(name = "item_id")
    public long itemId;
    @ColumnInfo(name = "is_new")
    public boolean isNew;
}
