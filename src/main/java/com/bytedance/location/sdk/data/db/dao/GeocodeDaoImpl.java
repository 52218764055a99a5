package com.bytedance.location.sdk.data.db.dao;

import androidx.room.RoomDatabase;

/**
 * GeocodeDao over the database it was made for.
 */
public final class GeocodeDaoImpl implements GeocodeDao {
    private final RoomDatabase database;

    public GeocodeDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
