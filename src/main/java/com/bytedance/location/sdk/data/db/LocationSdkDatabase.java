/*
 * Room database for the location SDK, kept as one process-wide instance stored in location_sdk.db.
 * getInstance builds it once with the migration chain below. Callers then reach the tables through
 * the six DAO accessors, which LocationSdkDatabase_Impl implements.
 */
package com.bytedance.location.sdk.data.db;

import android.content.Context;

import com.bytedance.location.sdk.data.db.dao.CellInfoCacheDao;
import com.bytedance.location.sdk.data.db.dao.DeviceDataDao;
import com.bytedance.location.sdk.data.db.dao.GeocodeDao;
import com.bytedance.location.sdk.data.db.dao.PositionDao;
import com.bytedance.location.sdk.data.db.dao.SdkPermissionDao;
import com.bytedance.location.sdk.data.db.dao.WifiInfoCacheDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class LocationSdkDatabase extends RoomDatabase {
    // Schema migrations, one step per version up to version 6.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // Uses the same definition as createAllTables, so a database upgraded from version 1
            // matches a fresh one; IF NOT EXISTS lets this run on a database that already has the
            // table.
            db.execSQL("CREATE TABLE IF NOT EXISTS `setting_data` (`unique_id` TEXT NOT NULL, `setting` TEXT, `update_time` INTEGER, PRIMARY KEY(`unique_id`))");
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `geo_cache_data` (`unique_id` TEXT NOT NULL, `geo_hash_code` TEXT, `cache_num` INTEGER NOT NULL, `update_time` INTEGER, PRIMARY KEY(`unique_id`))");
        }
    };
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `poi_data` (`unique_id` TEXT NOT NULL, `wifi` TEXT, `poi` TEXT, `create_time` INTEGER, `update_time` INTEGER, PRIMARY KEY(`unique_id`))");
        }
    };
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // ADD COLUMN appends loc_entity after the existing columns and leaves it null in rows
            // that are already there.
            db.execSQL("ALTER TABLE `poi_data` ADD COLUMN loc_entity TEXT");
        }
    };
    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE `poi_data` ADD COLUMN aoi TEXT");
        }
    };
    /**
     * volatile so that the unlocked null check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile LocationSdkDatabase sInstance;

    private static LocationSdkDatabase buildDatabase(Context context) {
        RoomDatabase.Builder<LocationSdkDatabase> builder = Room.databaseBuilder(context, LocationSdkDatabase.class, "location_sdk.db");
        // Room applies these in version order from the stored version up to 6, so a version 3
        // database runs 3 to 4, then 4 to 5, then 5 to 6; if there is no path from the stored
        // version, Room throws instead of opening.
        builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6);
        return builder.build();
    }

    public static LocationSdkDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocationSdkDatabase.class) {
                if (sInstance == null) {
                    // The application context is used so the singleton does not hold on to a
                    // shorter-lived context passed in by the caller.
                    sInstance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * LocationSdkDatabase_Impl creates each DAO once and returns the same instance on every later
     * call.
     */
    public abstract CellInfoCacheDao cellInfoCacheDao();

    public abstract DeviceDataDao deviceDataDao();

    public abstract GeocodeDao geocodeDao();

    public abstract PositionDao positionDao();

    public abstract SdkPermissionDao sdkPermissionDao();

    public abstract WifiInfoCacheDao wifiInfoCacheDao();
}
