/*
 * Room database declaration for the file "dx-room.db": it exposes two DAO accessors and a lazily
 * built process-wide instance.
 */
package com.jalvidor.base.common.db.room;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.jalvidor.lib.base.BaseApplication;

public abstract class AppRoomDatabase extends RoomDatabase {
    private static volatile AppRoomDatabase instance;

    /**
     * Double-checked locking on the volatile field builds the database once, with the application
     * context, even when several threads call at the same time.
     */
    public static AppRoomDatabase getInstance() {
        if (instance == null) {
            synchronized (AppRoomDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(BaseApplication.getContext(), AppRoomDatabase.class, "dx-room.db").build();
                }
            }
        }
        return instance;
    }

    public abstract CommonCourseDao getStatusDao();

    public abstract PlanStatusDao getPlanStatusDao();

}
