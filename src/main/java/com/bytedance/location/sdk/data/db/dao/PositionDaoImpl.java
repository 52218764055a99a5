package com.bytedance.location.sdk.data.db.dao;

import androidx.room.RoomDatabase;

/**
 * PositionDao over the database it was made for.
 */
public final class PositionDaoImpl implements PositionDao {
    private final RoomDatabase database;

    public PositionDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
