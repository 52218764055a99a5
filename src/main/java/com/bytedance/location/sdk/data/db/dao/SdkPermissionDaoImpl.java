package com.bytedance.location.sdk.data.db.dao;

import androidx.room.RoomDatabase;

/**
 * SdkPermissionDao over the database it was made for.
 */
public final class SdkPermissionDaoImpl implements SdkPermissionDao {
    private final RoomDatabase database;

    public SdkPermissionDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
