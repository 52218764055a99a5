package com.bytedance.location.sdk.data.db.dao;

import androidx.room.RoomDatabase;

/**
 * DeviceDataDao over the database it was made for.
 */
public final class DeviceDataDaoImpl implements DeviceDataDao {
    private final RoomDatabase database;

    public DeviceDataDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
