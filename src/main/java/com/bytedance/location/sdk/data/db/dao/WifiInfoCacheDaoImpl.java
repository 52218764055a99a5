package com.bytedance.location.sdk.data.db.dao;

import androidx.room.RoomDatabase;

/**
 * WifiInfoCacheDao over the database it was made for.
 */
public final class WifiInfoCacheDaoImpl implements WifiInfoCacheDao {
    private final RoomDatabase database;

    public WifiInfoCacheDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
