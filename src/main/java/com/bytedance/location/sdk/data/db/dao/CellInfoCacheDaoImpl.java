package com.bytedance.location.sdk.data.db.dao;

import androidx.room.RoomDatabase;

/**
 * CellInfoCacheDao over the database it was made for.
 */
public final class CellInfoCacheDaoImpl implements CellInfoCacheDao {
    private final RoomDatabase database;

    public CellInfoCacheDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
