/*
 * Room DAO over study_plan_status: both writes replace any row with the same user and plan key and
 * return Completables, and getFlagsByUser emits that user's flags as one list.
 */
package com.jalvidor.base.common.db.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;

/**
 * Access to table study_plan_status.
 */
@Dao
public interface PlanStatusDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertFlags(List<PlanNewFlag> flags);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable save(PlanNewFlag flag);

    @Query("SELECT * FROM study_plan_status WHERE user_id = :userId")
    Flowable<List<PlanNewFlag>> getFlagsByUser(long userId);
}
