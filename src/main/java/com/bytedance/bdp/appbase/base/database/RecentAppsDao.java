/*
 * Stores the recently used mini apps in one SQLite table keyed by app_id, with one column per
 * AppLaunchInfo field. Writes replace any row that has the same app_id, so an app appears at most
 * once. Reads return every row ordered by its stored timestamp. All public methods are
 * synchronized on the DAO, and the database comes from the helper that DbManager passes in.
 */
package com.bytedance.bdp.appbase.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tt.miniapphost.entity.AppLaunchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently used mini apps, one row per app id, newest first.
 */
public class RecentAppsDao {
    static final String TABLE = "recent_apps";
    /**
     * The app_id PRIMARY KEY is what lets the CONFLICT_REPLACE writes replace an existing row
     * instead of adding a second one. IF NOT EXISTS keeps the statement from failing when the
     * table is already there.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "app_id TEXT PRIMARY KEY, app_name TEXT, icon TEXT, ttid TEXT, schema TEXT, summary TEXT, "
            + "min_jssdk TEXT, type INTEGER, orientation INTEGER, state INTEGER, mark INTEGER, timestamp INTEGER)";

    private final SQLiteOpenHelper helper;

    RecentAppsDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public synchronized List<AppLaunchInfo> getRecentApps() {
        List<AppLaunchInfo> list = new ArrayList<>();
        // There is no selection or limit, so every row is read, sorted by timestamp descending. An
        // empty table gives an empty list.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "timestamp DESC");
        try {
            while (cursor.moveToNext()) {
                AppLaunchInfo info = new AppLaunchInfo();
                // Each column index is looked up by name, so a missing column throws
                // IllegalArgumentException rather than reading the wrong field.
                info.appId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
                info.appName = cursor.getString(cursor.getColumnIndexOrThrow("app_name"));
                info.icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
                info.ttid = cursor.getString(cursor.getColumnIndexOrThrow("ttid"));
                info.schema = cursor.getString(cursor.getColumnIndexOrThrow("schema"));
                info.summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
                info.minJssdk = cursor.getString(cursor.getColumnIndexOrThrow("min_jssdk"));
                info.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                info.orientation = cursor.getInt(cursor.getColumnIndexOrThrow("orientation"));
                info.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                info.mark = cursor.getInt(cursor.getColumnIndexOrThrow("mark"));
                info.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                list.add(info);
            }
        } finally {
            // Closed in finally so that a throwing column lookup does not leak the cursor.
            cursor.close();
        }
        return list;
    }

    /** Adds the app, or moves it to the front when it is already listed. */
    public synchronized void addRecentApp(AppLaunchInfo info) {
        // CONFLICT_REPLACE deletes the old row for this app_id and inserts the new values. The
        // app's place in getRecentApps then follows the timestamp in info.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(info), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void addAllData(List<AppLaunchInfo> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction covers the whole list. The rows are committed together only if no insert
        // throws; a throw rolls all of them back. Within the list, a later entry with the same
        // app_id replaces an earlier one.
        db.beginTransaction();
        try {
            for (AppLaunchInfo info : list) {
                db.insertWithOnConflict(TABLE, null, toValues(info), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void removeRecentApp(String appId) {
        helper.getWritableDatabase().delete(TABLE, "app_id = ?", new String[]{appId});
    }

    public synchronized void clearRecentApp() {
        // A null where clause deletes every row.
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    private static ContentValues toValues(AppLaunchInfo info) {
        ContentValues values = new ContentValues();
        values.put("app_id", info.appId);
        values.put("app_name", info.appName);
        values.put("icon", info.icon);
        values.put("ttid", info.ttid);
        values.put("schema", info.schema);
        values.put("summary", info.summary);
        values.put("min_jssdk", info.minJssdk);
        values.put("type", info.type);
        values.put("orientation", info.orientation);
        values.put("state", info.state);
        values.put("mark", info.mark);
        values.put("timestamp", info.timestamp);
        return values;
    }
}
