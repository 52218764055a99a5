/*
 * Builds the version-1 tables of location_sdk.db by hand with a raw SQLiteDatabase, marks the file
 * as version 1 and closes it. It then opens the file through LocationSdkDatabase's helper, which
 * runs the migrations. The checks are that the version becomes 6, that poi_data exists empty with
 * aoi and loc_entity columns, and that a position_data row survives. The plain Application in the
 * config keeps the app's own Application class from running at start.
 */
package com.bytedance.location.sdk.data.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationSdkDatabaseTest {
    /** A version 1 database is carried through every migration to the schema of version 6. */
    @Test
    public void versionOneDatabaseMigratesToTheCurrentSchema() {
        Application app = RuntimeEnvironment.getApplication();
        // The file must sit at the path getInstance opens, which is why the name location_sdk.db
        // matches.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("location_sdk.db"), null);
        v1.execSQL("CREATE TABLE `cell_data` (`unique_id` TEXT NOT NULL, `cell` TEXT, `loc` TEXT, `create_time` INTEGER, `update_time` INTEGER, PRIMARY KEY(`unique_id`))");
        v1.execSQL("CREATE TABLE `wifi_data` (`unique_id` TEXT NOT NULL, `wifi` TEXT, `loc` TEXT, `create_time` INTEGER, `update_time` INTEGER, PRIMARY KEY(`unique_id`))");
        v1.execSQL("CREATE TABLE `geo_data` (`unique_id` TEXT NOT NULL, `code` TEXT, `addr` TEXT, `create_time` INTEGER, PRIMARY KEY(`unique_id`))");
        v1.execSQL("CREATE TABLE `device_data` (`unique_id` TEXT NOT NULL, `data` TEXT, `create_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))");
        v1.execSQL("CREATE TABLE `position_data` (`unique_id` TEXT NOT NULL, `pos` TEXT, `create_time` INTEGER, PRIMARY KEY(`unique_id`))");
        v1.execSQL("CREATE TABLE `sdk_permissions` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `location_service` INTEGER NOT NULL, `location_permission` INTEGER NOT NULL, `access_cell` INTEGER NOT NULL, `access_gnss` INTEGER NOT NULL, `access_wifi` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `offline_locate` INTEGER NOT NULL, `wifi_cache` INTEGER NOT NULL, `cell_cache` INTEGER NOT NULL)");
        // An existing row, to show that the migrations keep old data.
        v1.execSQL("INSERT INTO `position_data` VALUES ('p1', 'kept', 1)");
        // setVersion writes the file's user_version, which the open helper compares with its own
        // version to pick the migrations to run from 1.
        v1.setVersion(1);
        // Closed so the helper opens the file itself.
        v1.close();

        // Opening the writable database is where the helper runs the migrations, so the upgrade
        // from 1 to 6 happens here.
        SupportSQLiteDatabase db = LocationSdkDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
        assertEquals(6, db.getVersion());
        // A query naming a missing table or column throws, so these selects prove the migrated
        // schema exists.
        try (Cursor poi = db.query("SELECT `aoi`, `loc_entity` FROM `poi_data`");
             Cursor kept = db.query("SELECT `pos` FROM `position_data`")) {
            assertEquals(0, poi.getCount());
            kept.moveToFirst();
            assertEquals("kept", kept.getString(0));
        }
    }
}
