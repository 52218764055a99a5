/*
 * A compiled SQL statement behind a wrapper, with the methods of Android's SQLiteStatement. Bind
 * values to its placeholders, run it with execute, executeInsert, executeUpdateDelete or a
 * simpleQuery call, and close it when done.
 */
package com.bytedance.im.core.internal.db.wrapper;

import android.os.ParcelFileDescriptor;

/**
 * A compiled SQL statement, whichever SQLite library compiled it.
 */
public interface ISQLiteStatement {
    void bindAllArgsAsStrings(String[] bindArgs);
    void bindBlob(int index, byte[] value);
    void bindDouble(int index, double value);
    void bindLong(int index, long value);
    void bindString(int index, String value);
    void clearBindings();
    void close();
    void execute();
    long executeInsert();
    int executeUpdateDelete();
    ParcelFileDescriptor simpleQueryForBlobFileDescriptor();
    long simpleQueryForLong();
    String simpleQueryForString();
}
