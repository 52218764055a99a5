package com.tt.miniapp.database.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A table's data access over its database helper: each operation runs in a transaction opened by
 * beginTrans and ended by commit (successful) on the writable database.
 */
public abstract class BaseDao {
    protected final SQLiteOpenHelper dbHelper;
    protected SQLiteDatabase db;
    protected Cursor cursor;

    public BaseDao(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** Drops the rows that are too old to keep. */
    public abstract void deleteExpired();

    protected void beginTrans() {
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
    }

    protected void commit() {
        try {
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            closeCursor();
        }
    }

    protected void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
