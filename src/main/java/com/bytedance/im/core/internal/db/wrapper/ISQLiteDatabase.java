/*
 * One SQLite database as the IM code sees it, whatever library opened it. The method set follows
 * Android's SQLiteDatabase, but cursors, statements and transaction listeners come back as the
 * ICursor, ISQLiteStatement and ISQLiteTransactionListener wrappers. IMDBProxy opens one per user
 * and drives transactions through beginTransaction, setTransactionSuccessful and endTransaction;
 * the other methods read and write rows.
 */
package com.bytedance.im.core.internal.db.wrapper;

import android.content.ContentValues;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The IM database, whichever SQLite library opened it.
 */
public interface ISQLiteDatabase {
    /**
     * Each begin needs exactly one endTransaction. IMDBProxy counts these calls so it never closes
     * or switches the database while a transaction is open.
     */
    void beginTransaction();
    void beginTransactionNonExclusive();
    void beginTransactionWithListener(ISQLiteTransactionListener transactionListener);
    void beginTransactionWithListenerNonExclusive(ISQLiteTransactionListener transactionListener);
    void close();
    ISQLiteStatement compileStatement(String sql) throws SQLException;
    void disableWriteAheadLogging();
    boolean enableWriteAheadLogging();
    void endTransaction();
    List<Pair<String, String>> getAttachedDbs();
    long getMaximumSize();
    long getPageSize();
    String getPath();
    Map<String, String> getSyncedTables();
    int getVersion();
    boolean inTransaction();
    boolean isDatabaseIntegrityOk();
    boolean isDbLockedByCurrentThread();
    boolean isDbLockedByOtherThreads();
    boolean isOpen();
    boolean isReadOnly();
    boolean isWriteAheadLoggingEnabled();
    /**
     * Call this between the begin and the end of the same transaction. Without it, endTransaction
     * rolls the work back, which IMDBProxy.endTransaction relies on when success is false.
     */
    void setTransactionSuccessful();
    boolean yieldIfContended();
    boolean yieldIfContendedSafely();
    void execSQL(String sql) throws SQLException;
    void setForeignKeyConstraintsEnabled(boolean enabled);
    void setLocale(Locale locale);
    void setLockingEnabled(boolean lockingEnabled);
    void setMaxSqlCacheSize(int cacheSize);
    void setPageSize(long numBytes);
    void setVersion(int version);
    boolean needUpgrade(int newVersion);
    long setMaximumSize(long numBytes);
    boolean yieldIfContendedSafely(long sleepAfterYieldDelay);
    void markTableSyncable(String table, String deletedTable);
    void validateSql(String sql, CancellationSignal cancellationSignal);
    /**
     * This overload passes values separately from the SQL text rather than writing them into it.
     */
    void execSQL(String sql, Object[] bindArgs) throws SQLException;
    /**
     * Returns the wrapper cursor, which the caller must close when done, as with Android's
     * rawQuery.
     */
    ICursor rawQuery(String sql, String[] selectionArgs);
    int delete(String table, String whereClause, String[] whereArgs);
    long insert(String table, String nullColumnHack, ContentValues values);
    long insertOrReplace(String table, String nullColumnHack, ContentValues values);
    long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException;
    void markTableSyncable(String table, String foreignKey, String updateTable);
    long replace(String table, String nullColumnHack, ContentValues values);
    long replaceOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException;
    ICursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal);
    /**
     * conflictAlgorithm chooses what happens when a row breaks a unique or primary key, as with
     * Android's insertWithOnConflict.
     */
    long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm);
    /**
     * The factory lets the caller build the cursor the query returns; editTable names the table
     * that cursor is tied to, as in Android's rawQueryWithFactory.
     */
    ICursor rawQueryWithFactory(ICursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable);
    int update(String table, ContentValues values, String whereClause, String[] whereArgs);
    int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm);
    ICursor rawQueryWithFactory(ICursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable, CancellationSignal cancellationSignal);
    ICursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);
    ICursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
    ICursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
    ICursor queryWithFactory(ICursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
    ICursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal);
    ICursor queryWithFactory(ICursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal);

    /**
     * Makes the cursor for a query; getCursor() of the cursor it returns is the library's own.
     */
    interface ICursorFactory {
        ICursor newCursor(ISQLiteDatabase db, ISQLiteCursorDriver masterQuery, String editTable, ISQLiteQuery query);
    }
}
