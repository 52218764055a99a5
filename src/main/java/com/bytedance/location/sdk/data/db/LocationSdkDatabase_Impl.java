/*
 * Concrete Room database for the location SDK: it creates and checks the version 6 schema and
 * hands out one DAO instance per type. Room calls createOpenHelper, whose delegate does three
 * jobs: it creates the nine tables on a fresh install, runs the registered callbacks on create and
 * open, and after migrations compares each table with the expected column layout. The DAO getters
 * and the invalidation tracker all work on this instance as their database. clearAllTables empties
 * every table in one transaction and then compacts the file.
 */
package com.bytedance.location.sdk.data.db;

import com.bytedance.location.sdk.data.db.dao.CellInfoCacheDao;
import com.bytedance.location.sdk.data.db.dao.CellInfoCacheDaoImpl;
import com.bytedance.location.sdk.data.db.dao.DeviceDataDao;
import com.bytedance.location.sdk.data.db.dao.DeviceDataDaoImpl;
import com.bytedance.location.sdk.data.db.dao.GeocodeDao;
import com.bytedance.location.sdk.data.db.dao.GeocodeDaoImpl;
import com.bytedance.location.sdk.data.db.dao.PositionDao;
import com.bytedance.location.sdk.data.db.dao.PositionDaoImpl;
import com.bytedance.location.sdk.data.db.dao.SdkPermissionDao;
import com.bytedance.location.sdk.data.db.dao.SdkPermissionDaoImpl;
import com.bytedance.location.sdk.data.db.dao.WifiInfoCacheDao;
import com.bytedance.location.sdk.data.db.dao.WifiInfoCacheDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class LocationSdkDatabase_Impl extends LocationSdkDatabase {
    /**
     * Each DAO field starts null and is filled at most once by its getter; volatile lets the
     * getter's unlocked first check see an instance that another thread published under the lock.
     */
    private volatile CellInfoCacheDao _cellInfoCacheDao;
    private volatile DeviceDataDao _deviceDataDao;
    private volatile GeocodeDao _geocodeDao;
    private volatile PositionDao _positionDao;
    private volatile SdkPermissionDao _sdkPermissionDao;
    private volatile WifiInfoCacheDao _wifiInfoCacheDao;

    /**
     * Double-checked creation: the fast path returns an existing DAO without locking. Otherwise,
     * locking on this database makes two racing threads build only one CellInfoCacheDaoImpl, and
     * the returned value is read inside the lock. The five getters below follow the same pattern.
     */
    @Override
    public CellInfoCacheDao cellInfoCacheDao() {
        CellInfoCacheDao cellInfoCacheDao;
        if (this._cellInfoCacheDao != null) {
            return this._cellInfoCacheDao;
        }
        synchronized (this) {
            if (this._cellInfoCacheDao == null) {
                this._cellInfoCacheDao = new CellInfoCacheDaoImpl(this);
            }
            cellInfoCacheDao = this._cellInfoCacheDao;
        }
        return cellInfoCacheDao;
    }

    @Override
    public WifiInfoCacheDao wifiInfoCacheDao() {
        WifiInfoCacheDao wifiInfoCacheDao;
        if (this._wifiInfoCacheDao != null) {
            return this._wifiInfoCacheDao;
        }
        synchronized (this) {
            if (this._wifiInfoCacheDao == null) {
                this._wifiInfoCacheDao = new WifiInfoCacheDaoImpl(this);
            }
            wifiInfoCacheDao = this._wifiInfoCacheDao;
        }
        return wifiInfoCacheDao;
    }

    @Override
    public SdkPermissionDao sdkPermissionDao() {
        SdkPermissionDao sdkPermissionDao;
        if (this._sdkPermissionDao != null) {
            return this._sdkPermissionDao;
        }
        synchronized (this) {
            if (this._sdkPermissionDao == null) {
                this._sdkPermissionDao = new SdkPermissionDaoImpl(this);
            }
            sdkPermissionDao = this._sdkPermissionDao;
        }
        return sdkPermissionDao;
    }

    @Override
    public GeocodeDao geocodeDao() {
        GeocodeDao geocodeDao;
        if (this._geocodeDao != null) {
            return this._geocodeDao;
        }
        synchronized (this) {
            if (this._geocodeDao == null) {
                this._geocodeDao = new GeocodeDaoImpl(this);
            }
            geocodeDao = this._geocodeDao;
        }
        return geocodeDao;
    }

    @Override
    public DeviceDataDao deviceDataDao() {
        DeviceDataDao deviceDataDao;
        if (this._deviceDataDao != null) {
            return this._deviceDataDao;
        }
        synchronized (this) {
            if (this._deviceDataDao == null) {
                this._deviceDataDao = new DeviceDataDaoImpl(this);
            }
            deviceDataDao = this._deviceDataDao;
        }
        return deviceDataDao;
    }

    @Override
    public PositionDao positionDao() {
        PositionDao positionDao;
        if (this._positionDao != null) {
            return this._positionDao;
        }
        synchronized (this) {
            if (this._positionDao == null) {
                this._positionDao = new PositionDaoImpl(this);
            }
            positionDao = this._positionDao;
        }
        return positionDao;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tables whose changes Room reports to observers; the list must name the same nine tables
        // that createAllTables builds, otherwise writes to a table left out here would not reach
        // those observers.
        return new InvalidationTracker(this, "cell_data", "wifi_data", "geo_data", "device_data", "position_data", "sdk_permissions", "setting_data", "geo_cache_data", "poi_data");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(6) is the schema version this code expects. The first hash passed with it is
        // the identity hash also written into room_master_table, which RoomOpenHelper compares on
        // open so that it refuses a schema that does not match this code. The second hash is
        // accepted as a legacy alternative.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Fresh installs get the version 6 layout directly and never run the migrations.
                // Any column change here therefore needs a matching Migration in
                // LocationSdkDatabase and a matching update in validateMigration, or upgraded and
                // fresh databases will differ.
                db.execSQL("CREATE TABLE IF NOT EXISTS `cell_data` (`unique_id` TEXT NOT NULL, `cell` TEXT, `loc` TEXT, `create_time` INTEGER, `update_time` INTEGER, PRIMARY KEY(`unique_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `wifi_data` (`unique_id` TEXT NOT NULL, `wifi` TEXT, `loc` TEXT, `create_time` INTEGER, `update_time` INTEGER, PRIMARY KEY(`unique_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `geo_data` (`unique_id` TEXT NOT NULL, `code` TEXT, `addr` TEXT, `create_time` INTEGER, PRIMARY KEY(`unique_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `device_data` (`unique_id` TEXT NOT NULL, `data` TEXT, `create_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `position_data` (`unique_id` TEXT NOT NULL, `pos` TEXT, `create_time` INTEGER, PRIMARY KEY(`unique_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `sdk_permissions` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `location_service` INTEGER NOT NULL, `location_permission` INTEGER NOT NULL, `access_cell` INTEGER NOT NULL, `access_gnss` INTEGER NOT NULL, `access_wifi` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `offline_locate` INTEGER NOT NULL, `wifi_cache` INTEGER NOT NULL, `cell_cache` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `setting_data` (`unique_id` TEXT NOT NULL, `setting` TEXT, `update_time` INTEGER, PRIMARY KEY(`unique_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `geo_cache_data` (`unique_id` TEXT NOT NULL, `geo_hash_code` TEXT, `cache_num` INTEGER NOT NULL, `update_time` INTEGER, PRIMARY KEY(`unique_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `poi_data` (`unique_id` TEXT NOT NULL, `wifi` TEXT, `poi` TEXT, `aoi` TEXT, `create_time` INTEGER, `update_time` INTEGER, `loc_entity` TEXT, PRIMARY KEY(`unique_id`))");
                // room_master_table keeps a single row keyed by id 42 that stores the identity
                // hash; INSERT OR REPLACE keeps it at one row if this runs again.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e27651d851a78bc94caebb49d34062f6\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Removes the same nine tables that createAllTables builds, so running the two in
                // turn yields an empty version 6 schema with all data lost.
                db.execSQL("DROP TABLE IF EXISTS `cell_data`");
                db.execSQL("DROP TABLE IF EXISTS `wifi_data`");
                db.execSQL("DROP TABLE IF EXISTS `geo_data`");
                db.execSQL("DROP TABLE IF EXISTS `device_data`");
                db.execSQL("DROP TABLE IF EXISTS `position_data`");
                db.execSQL("DROP TABLE IF EXISTS `sdk_permissions`");
                db.execSQL("DROP TABLE IF EXISTS `setting_data`");
                db.execSQL("DROP TABLE IF EXISTS `geo_cache_data`");
                db.execSQL("DROP TABLE IF EXISTS `poi_data`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Passes the creation event to each callback registered on the builder; mCallbacks
                // can be null when none were added, and the builder in LocationSdkDatabase adds
                // none, so there this loop does not run.
                if (LocationSdkDatabase_Impl.this.mCallbacks != null) {
                    int size = LocationSdkDatabase_Impl.this.mCallbacks.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        LocationSdkDatabase_Impl.this.mCallbacks.get(i2).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the opened database for RoomDatabase's later use, then installs the
                // tracker on these tables before the callbacks run, so changes made from a
                // callback are already tracked.
                LocationSdkDatabase_Impl.this.mDatabase = db;
                LocationSdkDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (LocationSdkDatabase_Impl.this.mCallbacks != null) {
                    int size = LocationSdkDatabase_Impl.this.mCallbacks.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        LocationSdkDatabase_Impl.this.mCallbacks.get(i2).onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // After migrations, each table's actual layout is read back with TableInfo.read
                // and compared with the expected one. A mismatch throws IllegalStateException that
                // names the table and prints both layouts, which stops the database from opening.
                // Column arguments are name, type, not-null flag and primary-key position, where 0
                // means the column is not part of the key. No foreign keys or indices are
                // expected.
                HashMap cellColumns = new HashMap(5);
                cellColumns.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                cellColumns.put("cell", new TableInfo.Column("cell", "TEXT", false, 0));
                cellColumns.put("loc", new TableInfo.Column("loc", "TEXT", false, 0));
                cellColumns.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
                cellColumns.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0));
                TableInfo cellInfo = new TableInfo("cell_data", cellColumns, new HashSet(0), new HashSet(0));
                TableInfo cellExisting = TableInfo.read(db, "cell_data");
                if (!cellInfo.equals(cellExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle cell_data(com.bytedance.location.sdk.data.db.entity.CellInfoCacheEntity).\n Expected:\n" + cellInfo + "\n Found:\n" + cellExisting);
                }
                HashMap wifiColumns = new HashMap(5);
                wifiColumns.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                wifiColumns.put("wifi", new TableInfo.Column("wifi", "TEXT", false, 0));
                wifiColumns.put("loc", new TableInfo.Column("loc", "TEXT", false, 0));
                wifiColumns.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
                wifiColumns.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0));
                TableInfo wifiInfo = new TableInfo("wifi_data", wifiColumns, new HashSet(0), new HashSet(0));
                TableInfo wifiExisting = TableInfo.read(db, "wifi_data");
                if (!wifiInfo.equals(wifiExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle wifi_data(com.bytedance.location.sdk.data.db.entity.WifiInfoCacheEntity).\n Expected:\n" + wifiInfo + "\n Found:\n" + wifiExisting);
                }
                HashMap geoColumns = new HashMap(4);
                geoColumns.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                geoColumns.put("code", new TableInfo.Column("code", "TEXT", false, 0));
                geoColumns.put("addr", new TableInfo.Column("addr", "TEXT", false, 0));
                geoColumns.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
                TableInfo geoInfo = new TableInfo("geo_data", geoColumns, new HashSet(0), new HashSet(0));
                TableInfo geoExisting = TableInfo.read(db, "geo_data");
                if (!geoInfo.equals(geoExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle geo_data(com.bytedance.location.sdk.data.db.entity.GeocodeEntity).\n Expected:\n" + geoInfo + "\n Found:\n" + geoExisting);
                }
                HashMap deviceColumns = new HashMap(3);
                deviceColumns.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                deviceColumns.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                // create_time is NOT NULL here, matching device_data's CREATE statement, unlike
                // the nullable create_time of cell_data or geo_data.
                deviceColumns.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
                TableInfo deviceInfo = new TableInfo("device_data", deviceColumns, new HashSet(0), new HashSet(0));
                TableInfo deviceExisting = TableInfo.read(db, "device_data");
                if (!deviceInfo.equals(deviceExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle device_data(com.bytedance.location.sdk.data.db.entity.DeviceDataEntity).\n Expected:\n" + deviceInfo + "\n Found:\n" + deviceExisting);
                }
                HashMap positionColumns = new HashMap(3);
                positionColumns.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                positionColumns.put("pos", new TableInfo.Column("pos", "TEXT", false, 0));
                positionColumns.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
                TableInfo positionInfo = new TableInfo("position_data", positionColumns, new HashSet(0), new HashSet(0));
                TableInfo positionExisting = TableInfo.read(db, "position_data");
                if (!positionInfo.equals(positionExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle position_data(com.bytedance.location.sdk.data.db.entity.PositionEntity).\n Expected:\n" + positionInfo + "\n Found:\n" + positionExisting);
                }
                HashMap permissionColumns = new HashMap(10);
                // pid is the autoincrement key, and every column of sdk_permissions is NOT NULL.
                // SQLite only lets ADD COLUMN add a NOT NULL column that has a non-null default,
                // so keep that in mind for any new column here.
                permissionColumns.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1));
                permissionColumns.put("location_service", new TableInfo.Column("location_service", "INTEGER", true, 0));
                permissionColumns.put("location_permission", new TableInfo.Column("location_permission", "INTEGER", true, 0));
                permissionColumns.put("access_cell", new TableInfo.Column("access_cell", "INTEGER", true, 0));
                permissionColumns.put("access_gnss", new TableInfo.Column("access_gnss", "INTEGER", true, 0));
                permissionColumns.put("access_wifi", new TableInfo.Column("access_wifi", "INTEGER", true, 0));
                permissionColumns.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
                permissionColumns.put("offline_locate", new TableInfo.Column("offline_locate", "INTEGER", true, 0));
                permissionColumns.put("wifi_cache", new TableInfo.Column("wifi_cache", "INTEGER", true, 0));
                permissionColumns.put("cell_cache", new TableInfo.Column("cell_cache", "INTEGER", true, 0));
                TableInfo permissionInfo = new TableInfo("sdk_permissions", permissionColumns, new HashSet(0), new HashSet(0));
                TableInfo permissionExisting = TableInfo.read(db, "sdk_permissions");
                if (!permissionInfo.equals(permissionExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle sdk_permissions(com.bytedance.location.sdk.data.db.entity.SdkPermissionEntity).\n Expected:\n" + permissionInfo + "\n Found:\n" + permissionExisting);
                }
                HashMap settingColumns = new HashMap(3);
                settingColumns.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                settingColumns.put("setting", new TableInfo.Column("setting", "TEXT", false, 0));
                settingColumns.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0));
                TableInfo settingInfo = new TableInfo("setting_data", settingColumns, new HashSet(0), new HashSet(0));
                TableInfo settingExisting = TableInfo.read(db, "setting_data");
                if (!settingInfo.equals(settingExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle setting_data(com.bytedance.location.sdk.data.db.entity.SettingCacheEntity).\n Expected:\n" + settingInfo + "\n Found:\n" + settingExisting);
                }
                HashMap geoCacheColumns = new HashMap(4);
                geoCacheColumns.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                geoCacheColumns.put("geo_hash_code", new TableInfo.Column("geo_hash_code", "TEXT", false, 0));
                // cache_num is the only NOT NULL non-key column of geo_cache_data, as declared in
                // both MIGRATION_2_3 and createAllTables.
                geoCacheColumns.put("cache_num", new TableInfo.Column("cache_num", "INTEGER", true, 0));
                geoCacheColumns.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0));
                TableInfo geoCacheInfo = new TableInfo("geo_cache_data", geoCacheColumns, new HashSet(0), new HashSet(0));
                TableInfo geoCacheExisting = TableInfo.read(db, "geo_cache_data");
                if (!geoCacheInfo.equals(geoCacheExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle geo_cache_data(com.bytedance.location.sdk.data.db.entity.LatLngCacheEntity).\n Expected:\n" + geoCacheInfo + "\n Found:\n" + geoCacheExisting);
                }
                // Columns are matched by name, not by position. An upgraded poi_data has
                // loc_entity and then aoi appended after update_time by MIGRATION_4_5 and
                // MIGRATION_5_6, while createAllTables puts aoi before create_time, and both
                // layouts pass this check. A poi_data without aoi would throw here.
                HashMap poiColumns = new HashMap(7);
                poiColumns.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                poiColumns.put("wifi", new TableInfo.Column("wifi", "TEXT", false, 0));
                poiColumns.put("poi", new TableInfo.Column("poi", "TEXT", false, 0));
                poiColumns.put("aoi", new TableInfo.Column("aoi", "TEXT", false, 0));
                poiColumns.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
                poiColumns.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0));
                poiColumns.put("loc_entity", new TableInfo.Column("loc_entity", "TEXT", false, 0));
                TableInfo poiInfo = new TableInfo("poi_data", poiColumns, new HashSet(0), new HashSet(0));
                TableInfo poiExisting = TableInfo.read(db, "poi_data");
                if (!poiInfo.equals(poiExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle poi_data(com.bytedance.location.sdk.data.db.entity.PoiInfoCacheEntity).\n Expected:\n" + poiInfo + "\n Found:\n" + poiExisting);
                }
            }
        }, "e27651d851a78bc94caebb49d34062f6", "c10811314c4abc8a571ebcd67fff06ee");
        // Registers the RoomOpenHelper as the SQLite open callback and builds the real helper
        // through the configured factory, so version checks, creation, migration and validation
        // all happen when the database is first opened.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the configuration allows main-thread
        // queries, because nine deletes plus a VACUUM can take a while.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The nine deletes commit together, and if any of them throws, endTransaction rolls
            // all of them back. DELETE leaves the AUTOINCREMENT counter of sdk_permissions
            // untouched, so new pid values continue after the old highest one.
            super.beginTransaction();
            db.execSQL("DELETE FROM `cell_data`");
            db.execSQL("DELETE FROM `wifi_data`");
            db.execSQL("DELETE FROM `geo_data`");
            db.execSQL("DELETE FROM `device_data`");
            db.execSQL("DELETE FROM `position_data`");
            db.execSQL("DELETE FROM `sdk_permissions`");
            db.execSQL("DELETE FROM `setting_data`");
            db.execSQL("DELETE FROM `geo_cache_data`");
            db.execSQL("DELETE FROM `poi_data`");
            super.setTransactionSuccessful();
        } finally {
            // This runs even after a failure: the transaction is ended first, and then a FULL
            // checkpoint writes the WAL contents back into the main database file.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it only runs when no outer
            // transaction is still open, for example not when clearAllTables was called within
            // another transaction. When it runs, it rebuilds the file to give back the freed
            // pages.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }
}
