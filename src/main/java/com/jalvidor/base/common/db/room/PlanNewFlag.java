/*
 * The user and plan ids form the key, so each user and plan has at most one flag; a new save
 * replaces the old one.
 */
package com.jalvidor.base.common.db.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Row of table study_plan_status: whether a study plan is still new to the user.
 */
@Entity(tableName = "study_plan_status", primaryKeys = {"user_id", "plan_id"})
public class PlanNewFlag {
    @ColumnInfo(name = "user_id")
    public long userId;
    @ColumnInfo(name = "plan_id")
    public long planId;
    @ColumnInfo(name = "is_new")
    public boolean isNew;
}
