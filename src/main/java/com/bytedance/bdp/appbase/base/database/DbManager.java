/*
 * Holds one process-wide SQLite helper for the file bdp_app.db and the recent-apps DAO built on
 * it. getInstance creates it on first use from the base app's Application context, using
 * double-checked locking, so every caller shares the same DAO.
 */
package com.bytedance.bdp.appbase.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.bdp.appbase.BdpBaseApp;

/**
 * The engine's own database: the recently used mini apps.
 */
public class DbManager {
    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile DbManager sInstance;

    private final RecentAppsDao recentAppsDao;

    private DbManager(Context context) {
        recentAppsDao = new RecentAppsDao(new Helper(context));
    }

    public static DbManager getInstance() {
        if (sInstance == null) {
            synchronized (DbManager.class) {
                if (sInstance == null) {
                    sInstance = new DbManager(BdpBaseApp.getApplication());
                }
            }
        }
        return sInstance;
    }

    public RecentAppsDao getRecentAppsDao() {
        return recentAppsDao;
    }

    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Schema version 1. SQLiteOpenHelper opens or creates the file only on the first
            // readable or writable database request, not here.
            super(context, "bdp_app.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(RecentAppsDao.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
