/*
 * Lets code read query results without depending on which SQLite library ran the query. The
 * methods follow Android's Cursor one for one, and an implementation stands between callers and
 * the library's own cursor.
 */
package com.bytedance.im.core.internal.db.wrapper;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

/**
 * A database cursor, whichever SQLite library opened it.
 */
public interface ICursor {
    /**
     * The library's cursor that this one stands for; callers that need that library's own API cast
     * it to its type.
     */
    Object getCursor();
    byte[] getBlob(int columnIndex);
    void close();
    void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer);
    void deactivate();
    int getColumnCount();
    int getColumnIndex(String columnName);
    /**
     * Unlike getColumnIndex, it reports an unknown column name by throwing
     * IllegalArgumentException, as its declaration states.
     */
    int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException;
    String getColumnName(int columnIndex);
    String[] getColumnNames();
    int getCount();
    double getDouble(int columnIndex);
    Bundle getExtras();
    float getFloat(int columnIndex);
    int getInt(int columnIndex);
    long getLong(int columnIndex);
    Uri getNotificationUri();
    int getPosition();
    short getShort(int columnIndex);
    String getString(int columnIndex);
    int getType(int columnIndex);
    boolean getWantsAllOnMoveCalls();
    boolean isAfterLast();
    boolean isBeforeFirst();
    boolean isClosed();
    boolean isFirst();
    boolean isLast();
    boolean isNull(int columnIndex);
    boolean move(int offset);
    boolean moveToFirst();
    boolean moveToLast();
    boolean moveToNext();
    boolean moveToPosition(int position);
    boolean moveToPrevious();
    void registerContentObserver(ContentObserver observer);
    void registerDataSetObserver(DataSetObserver observer);
    boolean requery();
    Bundle respond(Bundle extras);
    void setExtras(Bundle extras);
    void setNotificationUri(ContentResolver cr, Uri uri);
    void unregisterContentObserver(ContentObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
}
