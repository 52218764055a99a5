/*
 * Adapts an Android platform SQLiteDatabase to the ISQLiteDatabase interface by forwarding each
 * call to the held platform database. Results come back wrapped in the wrapper layer's types:
 * cursors in CursorImpl and compiled statements in SQLiteStatementImpl. Transaction listeners and
 * cursor factories are bridged the other way, through anonymous platform adapters that call the
 * caller's wrapper objects. The only shared state is the wrapped database, which the constructor
 * or setDatabase supplies and every instance method relies on.
 */
package com.bytedance.im.core.internal.db.wrapper.impl.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Pair;

import com.bytedance.im.core.internal.db.wrapper.ICursor;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteDatabase;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteStatement;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteTransactionListener;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SQLiteDatabaseImpl implements ISQLiteDatabase {
    /**
     * Every instance method dereferences this field without a check, so a null database makes any
     * forwarded call throw NullPointerException.
     */
    private SQLiteDatabase mDb;

    public SQLiteDatabaseImpl(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * Static pass-through to the platform; it does not touch mDb, so it works without an instance.
     */
    public static int releaseMemory() {
        return SQLiteDatabase.releaseMemory();
    }

    public static boolean deleteDatabase(File file) {
        return SQLiteDatabase.deleteDatabase(file);
    }

    public static String findEditTable(String tables) {
        return SQLiteDatabase.findEditTable(tables);
    }

    /**
     * Swaps the wrapped database and returns this so a caller can reuse one wrapper and chain the
     * call; all later forwarded calls go to the new database.
     */
    public SQLiteDatabaseImpl setDatabase(SQLiteDatabase db) {
        mDb = db;
        return this;
    }

    @Override
    public void beginTransaction() {
        mDb.beginTransaction();
    }

    @Override
    public void beginTransactionNonExclusive() {
        mDb.beginTransactionNonExclusive();
    }

    @Override
    public void beginTransactionWithListener(final ISQLiteTransactionListener transactionListener) {
        // A null listener is passed straight through as null rather than wrapped, so the platform
        // begins the transaction with no callbacks.
        if (transactionListener == null) {
            mDb.beginTransactionWithListener(null);
            return;
        }
        // Adapter that relays each platform callback, begin, commit and rollback, to the caller's
        // listener in the same order the platform fires them; anything the listener throws
        // surfaces inside the platform's transaction handling.
        SQLiteTransactionListener listenerImpl = new SQLiteTransactionListener() {

            @Override
            public void onBegin() {
                transactionListener.onBegin();
            }

            @Override
            public void onCommit() {
                transactionListener.onCommit();
            }

            @Override
            public void onRollback() {
                transactionListener.onRollback();
            }
        };
        mDb.beginTransactionWithListener(listenerImpl);
    }

    @Override
    public void beginTransactionWithListenerNonExclusive(final ISQLiteTransactionListener transactionListener) {
        // Same null pass-through as the exclusive variant, so a missing listener still starts a
        // non-exclusive transaction.
        if (transactionListener == null) {
            mDb.beginTransactionWithListenerNonExclusive(null);
            return;
        }
        // Identical relay to the exclusive variant; only the platform begin call below differs.
        SQLiteTransactionListener listenerImpl = new SQLiteTransactionListener() {

            @Override
            public void onBegin() {
                transactionListener.onBegin();
            }

            @Override
            public void onCommit() {
                transactionListener.onCommit();
            }

            @Override
            public void onRollback() {
                transactionListener.onRollback();
            }
        };
        mDb.beginTransactionWithListenerNonExclusive(listenerImpl);
    }

    @Override
    public void close() {
        mDb.close();
    }

    @Override
    public ISQLiteStatement compileStatement(String sql) throws SQLException {
        // Compilation happens before wrapping, so an SQLException from invalid SQL propagates and
        // no SQLiteStatementImpl is created.
        return new SQLiteStatementImpl(mDb.compileStatement(sql));
    }

    @Override
    public void disableWriteAheadLogging() {
        mDb.disableWriteAheadLogging();
    }

    @Override
    public boolean enableWriteAheadLogging() {
        return mDb.enableWriteAheadLogging();
    }

    @Override
    public void endTransaction() {
        mDb.endTransaction();
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return mDb.getAttachedDbs();
    }

    @Override
    public long getMaximumSize() {
        return mDb.getMaximumSize();
    }

    @Override
    public long getPageSize() {
        return mDb.getPageSize();
    }

    @Override
    public String getPath() {
        return mDb.getPath();
    }

    @Override
    public Map<String, String> getSyncedTables() {
        return mDb.getSyncedTables();
    }

    @Override
    public int getVersion() {
        return mDb.getVersion();
    }

    @Override
    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    @Override
    public boolean isDatabaseIntegrityOk() {
        return mDb.isDatabaseIntegrityOk();
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return mDb.isDbLockedByCurrentThread();
    }

    @Override
    public boolean isDbLockedByOtherThreads() {
        return mDb.isDbLockedByOtherThreads();
    }

    @Override
    public boolean isOpen() {
        return mDb.isOpen();
    }

    @Override
    public boolean isReadOnly() {
        return mDb.isReadOnly();
    }

    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return mDb.isWriteAheadLoggingEnabled();
    }

    @Override
    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    @Override
    public boolean yieldIfContended() {
        return mDb.yieldIfContended();
    }

    @Override
    public boolean yieldIfContendedSafely() {
        return mDb.yieldIfContendedSafely();
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        mDb.execSQL(sql);
    }

    @Override
    public void setForeignKeyConstraintsEnabled(boolean enabled) {
        mDb.setForeignKeyConstraintsEnabled(enabled);
    }

    @Override
    public void setLocale(Locale locale) {
        mDb.setLocale(locale);
    }

    @Override
    public void setLockingEnabled(boolean lockingEnabled) {
        mDb.setLockingEnabled(lockingEnabled);
    }

    @Override
    public void setMaxSqlCacheSize(int cacheSize) {
        mDb.setMaxSqlCacheSize(cacheSize);
    }

    @Override
    public void setPageSize(long numBytes) {
        mDb.setPageSize(numBytes);
    }

    @Override
    public void setVersion(int version) {
        mDb.setVersion(version);
    }

    @Override
    public boolean needUpgrade(int newVersion) {
        return mDb.needUpgrade(newVersion);
    }

    @Override
    public long setMaximumSize(long numBytes) {
        return mDb.setMaximumSize(numBytes);
    }

    /**
     * Forwards the delay in milliseconds that the platform should wait after yielding a contended
     * transaction.
     */
    @Override
    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return mDb.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    @Override
    public void markTableSyncable(String table, String deletedTable) {
        mDb.markTableSyncable(table, deletedTable);
    }

    @Override
    public void validateSql(String sql, CancellationSignal cancellationSignal) {
        mDb.validateSql(sql, cancellationSignal);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        mDb.execSQL(sql, bindArgs);
    }

    @Override
    public ICursor rawQuery(String sql, String[] selectionArgs) {
        // Every cursor-returning method in this class wraps the platform cursor in a new
        // CursorImpl, so callers only ever see ICursor.
        return new CursorImpl(mDb.rawQuery(sql, selectionArgs));
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDb.delete(table, whereClause, whereArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDb.insert(table, nullColumnHack, values);
    }

    @Override
    public long insertOrReplace(String table, String nullColumnHack, ContentValues values) {
        // Implemented as insertWithOnConflict with CONFLICT_REPLACE: a row that clashes on a
        // unique key is removed and the new values inserted; the platform returns the new row id,
        // or -1 on error.
        return mDb.insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return mDb.insertOrThrow(table, nullColumnHack, values);
    }

    @Override
    public void markTableSyncable(String table, String foreignKey, String updateTable) {
        mDb.markTableSyncable(table, foreignKey, updateTable);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues values) {
        return mDb.replace(table, nullColumnHack, values);
    }

    @Override
    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return mDb.replaceOrThrow(table, nullColumnHack, values);
    }

    @Override
    public ICursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
        // Same as the two-argument rawQuery, but the signal lets the caller cancel a running
        // query.
        return new CursorImpl(mDb.rawQuery(sql,selectionArgs, cancellationSignal));
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        return mDb.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    @Override
    public ICursor rawQueryWithFactory(final ICursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable) {
        // Stays null when the caller gives no factory, which makes the platform build its default
        // cursor.
        SQLiteDatabase.CursorFactory factory = null;
        if (cursorFactory != null) {
            // Bridge from the platform factory to the caller's ICursorFactory: the platform
            // arguments are wrapped in their wrapper types, the caller builds an ICursor, and the
            // platform cursor inside it is handed back.
            factory = new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
                    // A fresh wrapper is created around the database the platform passes in,
                    // instead of reusing this instance, so the caller's factory works with that
                    // exact platform object.
                    ISQLiteDatabase databaseImpl = new SQLiteDatabaseImpl(db);
                    SQLiteCursorDriverImpl cursorDriverImpl = new SQLiteCursorDriverImpl(masterQuery);
                    SQLiteQueryImpl queryImpl = new SQLiteQueryImpl(query);
                    ICursor retCursor = cursorFactory.newCursor(databaseImpl, cursorDriverImpl, editTable, queryImpl);
                    // A null from the caller's factory is returned to the platform as null rather
                    // than being unwrapped, which would throw NullPointerException.
                    if (retCursor == null) {
                        return null;
                    }
                    // The factory's cursor must wrap an android.database.Cursor, as CursorImpl
                    // does; otherwise this cast throws ClassCastException from inside the platform
                    // query call.
                    return (Cursor) retCursor.getCursor();
                }
            };
        }
        // The cursor from the platform, made by the bridge or by the default factory, is wrapped
        // again in CursorImpl. With a custom factory the result is a CursorImpl around the
        // platform cursor taken from the caller's ICursor.
        return new CursorImpl(mDb.rawQueryWithFactory(factory, sql, selectionArgs, editTable));
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDb.update(table, values, whereClause, whereArgs);
    }

    @Override
    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return mDb.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    @Override
    public ICursor rawQueryWithFactory(final ICursorFactory cursorFactory, String sql, String[] selectionArgs,
                                       String editTable, CancellationSignal cancellationSignal) {
        // Null caller factory means the platform default cursor, as in the overload without a
        // cancellation signal.
        SQLiteDatabase.CursorFactory factory = null;
        if (cursorFactory != null) {
            // Same bridge as the three-argument rawQueryWithFactory: wrap the platform arguments,
            // call the caller's factory, return its inner platform cursor.
            factory = new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
                    ISQLiteDatabase databaseImpl = new SQLiteDatabaseImpl(db);
                    SQLiteCursorDriverImpl cursorDriverImpl = new SQLiteCursorDriverImpl(masterQuery);
                    SQLiteQueryImpl queryImpl = new SQLiteQueryImpl(query);
                    ICursor retCursor = cursorFactory.newCursor(databaseImpl, cursorDriverImpl, editTable, queryImpl);
                    // A null cursor from the caller's factory goes back to the platform unchanged.
                    if (retCursor == null) {
                        return null;
                    }
                    // The caller's cursor must hold an android.database.Cursor, as CursorImpl
                    // does; otherwise this cast throws ClassCastException from inside the platform
                    // query call.
                    return (Cursor) retCursor.getCursor();
                }
            };
        }
        // The cancellation signal is passed only to the platform call; the bridge itself never
        // checks it.
        return new CursorImpl(mDb.rawQueryWithFactory(factory, sql, selectionArgs, editTable, cancellationSignal));
    }

    @Override
    public ICursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // The platform builds the SELECT from the pieces; null for columns, selection, groupBy,
        // having or orderBy leaves that clause out or selects all columns.
        return new CursorImpl(mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    @Override
    public ICursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // limit is a text clause such as "10" or "5,10" that the platform appends as LIMIT; null
        // means no limit.
        return new CursorImpl(mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    @Override
    public ICursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // distinct set to true makes the platform emit SELECT DISTINCT, so duplicate result rows
        // are dropped.
        return new CursorImpl(mDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }


    @Override
    public ICursor queryWithFactory(final ICursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Null caller factory keeps the platform default cursor for this structured query.
        SQLiteDatabase.CursorFactory factory = null;
        if (cursorFactory != null) {
            // Same bridge as rawQueryWithFactory; here the platform supplies the edit table it
            // derives from the table argument.
            factory = new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
                    ISQLiteDatabase databaseImpl = new SQLiteDatabaseImpl(db);
                    SQLiteCursorDriverImpl cursorDriverImpl = new SQLiteCursorDriverImpl(masterQuery);
                    SQLiteQueryImpl queryImpl = new SQLiteQueryImpl(query);
                    ICursor retCursor = cursorFactory.newCursor(databaseImpl, cursorDriverImpl, editTable, queryImpl);
                    // Null from the caller's factory is handed back to the platform as null.
                    if (retCursor == null) {
                        return null;
                    }
                    // The cast needs the caller's cursor to wrap an android.database.Cursor, as in
                    // the other factory bridges.
                    return (Cursor) retCursor.getCursor();
                }
            };
        }

        // The platform builds the SELECT from the parts, then creates the cursor through the
        // bridge when one is set; the result is wrapped in CursorImpl.
        return new CursorImpl(mDb.queryWithFactory(factory, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }


    @Override
    public ICursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        // Same as the nine-argument query, with a signal the caller can use to cancel the running
        // query.
        return new CursorImpl(mDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal));
    }

    @Override
    public ICursor queryWithFactory(final ICursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        // Null caller factory falls back to the platform default cursor, as in the other factory
        // methods.
        SQLiteDatabase.CursorFactory factory = null;
        if (cursorFactory != null) {
            // Same bridge as the other factory methods, built once for each call to this method.
            factory = new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
                    ISQLiteDatabase databaseImpl = new SQLiteDatabaseImpl(db);
                    SQLiteCursorDriverImpl cursorDriverImpl = new SQLiteCursorDriverImpl(masterQuery);
                    SQLiteQueryImpl queryImpl = new SQLiteQueryImpl(query);
                    ICursor retCursor = cursorFactory.newCursor(databaseImpl, cursorDriverImpl, editTable, queryImpl);
                    // A null cursor from the caller's factory is returned to the platform
                    // unchanged.
                    if (retCursor == null) {
                        return null;
                    }
                    // The caller's cursor must wrap a platform Cursor or this cast throws
                    // ClassCastException.
                    return (Cursor) retCursor.getCursor();
                }
            };
        }

        // The cancellation signal is passed only to the platform, which may stop the query; the
        // bridge does not check it.
        return new CursorImpl(mDb.queryWithFactory(factory, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal));
    }
}
