package com.bytedance.im.core.internal.db.wrapper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The driver that runs a query for a cursor.
 */
public interface ISQLiteCursorDriver {
    void cursorClosed();
    void cursorDeactivated();
    void setBindArguments(String[] bindArgs);
    void cursorRequeried(ICursor cursor);
    ICursor query(ISQLiteDatabase.ICursorFactory factory, String[] selectionArgs);
}
