/*
 * Room DAO for study_status: both inserts replace any row with the same user, plan and item key
 * and return a Completable that runs on subscribe, and the query emits one user's rows as a list.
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
 * Access to table study_status.
 */
@Dao
public interface CommonCourseDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(ElectiveItemState state);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertAll(List<ElectiveItemState> states);

    @Query("SELECT * FROM study_status WHERE user_id = :userId")
    Flowable<List<ElectiveItemState>> queryByUser(long userId);
}
