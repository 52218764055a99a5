/*
 * Adapts a WCDB SQLiteDatabase to the SDK's ISQLiteDatabase interface, so the rest of the database
 * layer can run SQL without touching WCDB types. Most instance methods forward to the one held
 * WCDB database, and query-style calls wrap the WCDB Cursor or statement they get back in
 * CursorImpl or SQLiteStatementImpl. Transaction listeners and cursor factories supplied through
 * the SDK interfaces are turned into WCDB's own callback types. The factory adapters in turn
 * rewrap the WCDB objects they receive before handing them to the caller's factory. Most methods,
 * including those of the anonymous adapters, first offer their call to PatchProxy.proxy and skip
 * their own body when that reports a supported result.
 */
package com.bytedance.im.core.internal.db.wrapper.impl.wcdb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Pair;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.internal.db.wrapper.ICursor;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteDatabase;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteStatement;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteTransactionListener;
import com.bytedance.im.core.internal.utils.IMLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteCursorDriver;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteProgram;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds one WCDB database in mDb and has no other instance state. Instances are also created per
 * cursor inside the factory adapters below, each wrapping the database that WCDB passes to
 * newCursor.
 */
public class SQLiteDatabaseImpl implements ISQLiteDatabase {
    /**
     * Redirect hook that each PatchProxy.proxy call in this class passes along. The anonymous
     * adapters declare their own field of the same name, which shadows this one inside them.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The wrapped WCDB database. The constructor sets it and setDatabase can replace it. Nothing
     * here checks it for null, so any forwarding method called while it is null throws
     * NullPointerException.
     */
    private SQLiteDatabase mDb;

    /**
     * Returns the raw WCDB database for callers that need WCDB features ISQLiteDatabase does not
     * expose. Unlike the forwarding methods, it makes no proxy check.
     */
    public SQLiteDatabase getDataBase() {
        return mDb;
    }

    /**
     * Static, so the proxy call gets null as its target and true as its static flag. When the
     * proxy reports isSupported, its boxed Integer is returned and WCDB is not asked to release
     * memory.
     */
    public static int releaseMemory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 26861);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return SQLiteDatabase.releaseMemory();
    }

    @Override
    public void beginTransaction() {
        // Pattern used throughout: the arguments are packed into an Object array and handed to
        // PatchProxy.proxy together with this object, the redirect field, a static flag and an
        // integer constant. If the result isSupported, the method returns at once; non-void
        // methods return the proxy's result cast to their return type.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26882).isSupported) {
            return;
        }
        // Each begin must later be matched by endTransaction, with setTransactionSuccessful called
        // in between for the work to be kept.
        mDb.beginTransaction();
    }

    @Override
    public void beginTransactionNonExclusive() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26875).isSupported) {
            return;
        }
        mDb.beginTransactionNonExclusive();
    }

    @Override
    public void close() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26883).isSupported) {
            return;
        }
        // Closes the WCDB database but keeps the reference in mDb, so isOpen afterwards reports
        // WCDB's closed state rather than failing.
        mDb.close();
    }

    @Override
    public void disableWriteAheadLogging() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26879).isSupported) {
            return;
        }
        mDb.disableWriteAheadLogging();
    }

    @Override
    public boolean enableWriteAheadLogging() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26872);
        if (result.isSupported) {
            // The proxy result is unboxed from Boolean here; a null or non-Boolean result would
            // throw at this cast.
            return (Boolean) result.result;
        }
        return mDb.enableWriteAheadLogging();
    }

    @Override
    public void endTransaction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26901).isSupported) {
            return;
        }
        mDb.endTransaction();
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26902);
        if (result.isSupported) {
            // Raw List cast. The element type is not checked here, so a proxy result with the
            // wrong element type only fails where the pairs are read.
            return (List) result.result;
        }
        return mDb.getAttachedDbs();
    }

    @Override
    public long getMaximumSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26855);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return mDb.getMaximumSize();
    }

    @Override
    public long getPageSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26877);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return mDb.getPageSize();
    }

    @Override
    public String getPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26897);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mDb.getPath();
    }

    @Override
    public Map<String, String> getSyncedTables() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26849);
        if (result.isSupported) {
            return (Map) result.result;
        }
        return mDb.getSyncedTables();
    }

    @Override
    public int getVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26878);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mDb.getVersion();
    }

    @Override
    public boolean inTransaction() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26905);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mDb.inTransaction();
    }

    @Override
    public boolean isDatabaseIntegrityOk() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26884);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mDb.isDatabaseIntegrityOk();
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26894);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mDb.isDbLockedByCurrentThread();
    }

    @Override
    public boolean isDbLockedByOtherThreads() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26893);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mDb.isDbLockedByOtherThreads();
    }

    @Override
    public boolean isOpen() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26867);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mDb.isOpen();
    }

    @Override
    public boolean isReadOnly() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26880);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mDb.isReadOnly();
    }

    @Override
    public boolean isWriteAheadLoggingEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26868);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mDb.isWriteAheadLoggingEnabled();
    }

    @Override
    public void setTransactionSuccessful() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26888).isSupported) {
            return;
        }
        // Only marks the current transaction as successful; the commit itself happens when
        // endTransaction is called afterwards.
        mDb.setTransactionSuccessful();
    }

    @Override
    public boolean yieldIfContended() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26858);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mDb.yieldIfContended();
    }

    @Override
    public boolean yieldIfContendedSafely() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26859);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mDb.yieldIfContendedSafely();
    }

    @Override
    public void validateSql(String sql, CancellationSignal cancellationSignal) {

    }

    /**
     * Swaps the wrapped database and returns this, so the call can be chained. The previous
     * database is not closed here.
     */
    public SQLiteDatabaseImpl setDatabase(SQLiteDatabase db) {
        mDb = db;
        return this;
    }

    /**
     * Stores the given WCDB database as is. A null argument is accepted here and only fails on the
     * first forwarded call.
     */
    public SQLiteDatabaseImpl(SQLiteDatabase database) {
        mDb = database;
    }

    /**
     * Static helper that uses no instance state: it forwards the table list to WCDB's
     * findEditTable, and the proxy call gets a null target and a true static flag.
     */
    public static String findEditTable(String tables) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tables}, null, changeQuickRedirect, true, 26885);
        if (result.isSupported) {
            return (String) result.result;
        }
        return SQLiteDatabase.findEditTable(tables);
    }

    @Override
    public void setForeignKeyConstraintsEnabled(boolean enable) {
        // The boolean reaches the proxy as a Byte, 1 for true and 0 for false, because the proxy
        // only takes objects; WCDB still receives the plain boolean.
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26852).isSupported) {
            return;
        }
        mDb.setForeignKeyConstraintsEnabled(enable);
    }

    @Override
    public void setLocale(Locale locale) {
        if (PatchProxy.proxy(new Object[]{locale}, this, changeQuickRedirect, false, 26862).isSupported) {
            return;
        }
        mDb.setLocale(locale);
    }

    @Override
    public void setLockingEnabled(boolean lockingEnabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(lockingEnabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26853).isSupported) {
            return;
        }
        mDb.setLockingEnabled(lockingEnabled);
    }

    @Override
    public void setMaxSqlCacheSize(int cacheSize) {
        if (PatchProxy.proxy(new Object[]{new Integer(cacheSize)}, this, changeQuickRedirect, false, 26881).isSupported) {
            return;
        }
        mDb.setMaxSqlCacheSize(cacheSize);
    }

    @Override
    public void setPageSize(long numBytes) {
        if (PatchProxy.proxy(new Object[]{new Long(numBytes)}, this, changeQuickRedirect, false, 26871).isSupported) {
            return;
        }
        mDb.setPageSize(numBytes);
    }

    @Override
    public void setVersion(int version) {
        if (PatchProxy.proxy(new Object[]{new Integer(version)}, this, changeQuickRedirect, false, 26906).isSupported) {
            return;
        }
        // Writes the schema version through WCDB; getVersion and needUpgrade read the same stored
        // value back.
        mDb.setVersion(version);
    }

    /**
     * Static delete of a database file, independent of mDb. The returned Boolean comes from WCDB
     * unless the proxy supplies one.
     */
    public static boolean deleteDatabase(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 26857);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return SQLiteDatabase.deleteDatabase(file);
    }

    @Override
    public void beginTransactionWithListener(final ISQLiteTransactionListener transactionListener) {
        if (PatchProxy.proxy(new Object[]{transactionListener}, this, changeQuickRedirect, false, 26887).isSupported) {
            return;
        }
        // With a null listener the transaction is begun without a listener.
        if (transactionListener == null) {
            mDb.beginTransaction();
            return;
        }

        // Adapts the SDK listener to the Android SQLiteTransactionListener type that WCDB accepts.
        // Each callback forwards to the captured transactionListener, which is why the parameter
        // is final.
        SQLiteTransactionListener sqLiteTransactionListener2 = new SQLiteTransactionListener() {
            // Per-adapter redirect field. It shadows the outer class's field, so these callbacks
            // are checked against their own hook.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBegin() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26838).isSupported) {
                    return;
                }
                transactionListener.onBegin();
            }

            @Override
            public void onCommit() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26837).isSupported) {
                    return;
                }
                transactionListener.onCommit();
            }

            @Override
            public void onRollback() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26839).isSupported) {
                    return;
                }
                transactionListener.onRollback();
            }
        };

        // WCDB calls back into the adapter as the transaction begins and again as it commits or
        // rolls back.
        mDb.beginTransactionWithListener(sqLiteTransactionListener2);
    }

    @Override
    public void beginTransactionWithListenerNonExclusive(final ISQLiteTransactionListener transactionListener) {
        if (PatchProxy.proxy(new Object[]{transactionListener}, this, changeQuickRedirect, false, 26892).isSupported) {
            return;
        }
        // Without a listener this falls back to beginTransactionNonExclusive, so the non-exclusive
        // mode is kept in both branches.
        if (transactionListener == null) {
            mDb.beginTransactionNonExclusive();
            return;
        }

        // Same forwarding adapter as in beginTransactionWithListener; only the begin call below
        // differs.
        SQLiteTransactionListener sqLiteTransactionListener2 = new SQLiteTransactionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBegin() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26841).isSupported) {
                    return;
                }
                transactionListener.onBegin();
            }

            @Override
            public void onCommit() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26840).isSupported) {
                    return;
                }
                transactionListener.onCommit();
            }

            @Override
            public void onRollback() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26842).isSupported) {
                    return;
                }
                transactionListener.onRollback();
            }
        };

        mDb.beginTransactionWithListenerNonExclusive(sqLiteTransactionListener2);
    }

    @Override
    public ISQLiteStatement compileStatement(String sql) throws SQLException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sql}, this, changeQuickRedirect, false, 26850);
        if (result.isSupported) {
            return (ISQLiteStatement) result.result;
        }
        // WCDB compiles the SQL first, so a compile error surfaces as SQLException before any
        // SQLiteStatementImpl wrapper is made.
        return new SQLiteStatementImpl(mDb.compileStatement(sql));
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        if (PatchProxy.proxy(new Object[]{sql}, this, changeQuickRedirect, false, 26866).isSupported) {
            return;
        }
        // The prefix is joined with no separator, so SELECT 1 is logged as imsdkdbSELECT 1.
        // Logging comes before execution, so statements that then fail are logged too.
        IMLog.dbFlow("imsdkdb" + sql);
        mDb.execSQL(sql);
    }

    /**
     * The comparison with the stored version happens inside WCDB; this class keeps no version of
     * its own.
     */
    @Override
    public boolean needUpgrade(int newVersion) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(newVersion)}, this, changeQuickRedirect, false, 26854);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mDb.needUpgrade(newVersion);
    }

    @Override
    public long setMaximumSize(long numBytes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(numBytes)}, this, changeQuickRedirect, false, 26860);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return mDb.setMaximumSize(numBytes);
    }

    @Override
    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(sleepAfterYieldDelay)}, this, changeQuickRedirect, false, 26891);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mDb.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        if (PatchProxy.proxy(new Object[]{sql, bindArgs}, this, changeQuickRedirect, false, 26873).isSupported) {
            return;
        }
        // Unlike execSQL(String), this overload writes no log line. The bindArgs fill the
        // statement's placeholders inside WCDB.
        mDb.execSQL(sql, bindArgs);
    }

    @Override
    public void markTableSyncable(String table, String deletedTable) {
        if (PatchProxy.proxy(new Object[]{table, deletedTable}, this, changeQuickRedirect, false, 26895).isSupported) {
            return;
        }
        mDb.markTableSyncable(table, deletedTable);
    }

    @Override
    public ICursor rawQuery(String sql, String[] selectionArgs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sql, selectionArgs}, this, changeQuickRedirect, false, 26851);
        if (result.isSupported) {
            return (ICursor) result.result;
        }
        // Same prefixed log line as in execSQL; the selection arguments are not logged.
        IMLog.dbFlow("imsdkdb" + sql);
        // A new CursorImpl is created on every call around the cursor WCDB returns.
        return new CursorImpl(mDb.rawQuery(sql, selectionArgs));
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{table, whereClause, whereArgs}, this, changeQuickRedirect, false, 26865);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns WCDB's count of deleted rows.
        return mDb.delete(table, whereClause, whereArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{table, nullColumnHack, values}, this, changeQuickRedirect, false, 26856);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return mDb.insert(table, nullColumnHack, values);
    }

    @Override
    public long insertOrReplace(String table, String nullColumnHack, ContentValues values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{table, nullColumnHack, values}, this, changeQuickRedirect, false, 26896);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // The conflict mode is the Android framework's CONFLICT_REPLACE constant handed to WCDB's
        // insertWithOnConflict, so this relies on WCDB taking the same integer codes for conflict
        // algorithms.
        return mDb.insertWithOnConflict(table, nullColumnHack, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{table, nullColumnHack, values}, this, changeQuickRedirect, false, 26890);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Unlike insert, a failure here is thrown as SQLException instead of being reported
        // through the return value.
        return mDb.insertOrThrow(table, nullColumnHack, values);
    }

    @Override
    public void markTableSyncable(String foreignKey, String table, String deletedTable) {
        if (PatchProxy.proxy(new Object[]{foreignKey, table, deletedTable}, this, changeQuickRedirect, false, 26903).isSupported) {
            return;
        }
        mDb.markTableSyncable(foreignKey, table, deletedTable);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{table, nullColumnHack, initialValues}, this, changeQuickRedirect, false, 26889);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Forwards to WCDB's replace; replaceOrThrow below differs only in throwing SQLException
        // on failure.
        return mDb.replace(table, nullColumnHack, initialValues);
    }

    @Override
    public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) throws SQLException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{table, nullColumnHack, initialValues}, this, changeQuickRedirect, false, 26899);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return mDb.replaceOrThrow(table, nullColumnHack, initialValues);
    }

    @Override
    public ICursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sql, selectionArgs, cancellationSignal}, this, changeQuickRedirect, false, 26876);
        if (result.isSupported) {
            return (ICursor) result.result;
        }
        IMLog.dbFlow("imsdkdb" + sql);
        return new CursorImpl(mDb.rawQuery(sql, selectionArgs, null));
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{table, nullColumnHack, initialValues, new Integer(conflictAlgorithm)}, this,
                changeQuickRedirect, false, 26869);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Forwards conflictAlgorithm unchanged, so callers must pass the integer conflict codes
        // WCDB expects, such as the framework constant that insertOrReplace uses.
        return mDb.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    @Override
    public ICursor rawQueryWithFactory(
            final ISQLiteDatabase.ICursorFactory cursorFactory,
            String sql,
            String[] selectionArgs,
            String editTable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursorFactory, sql, selectionArgs, editTable}, this,
                changeQuickRedirect, false, 26864);
        if (result.isSupported) {
            return (ICursor) result.result;
        }
        // Stays null when the caller gives no factory, and that null is passed straight through to
        // WCDB.
        SQLiteDatabase.CursorFactory cursorFactory2 = null;
        if (cursorFactory != null) {
            // Adapter from the SDK's ICursorFactory to WCDB's CursorFactory. It captures
            // cursorFactory, which is why the parameter is final.
            cursorFactory2 = new SQLiteDatabase.CursorFactory() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteProgram query) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db, masterQuery, editTable, query}, this,
                            changeQuickRedirect, false, 26846);
                    if (proxyResult.isSupported) {
                        return (Cursor) proxyResult.result;
                    }
                    // Each WCDB object is wrapped in the SDK type the caller's factory expects,
                    // and these wrappers are new on every call. The SQLiteDatabaseImpl wraps the
                    // db that WCDB passes in, which need not be this instance.
                    SQLiteDatabaseImpl sqLiteDatabase = new SQLiteDatabaseImpl(db);
                    SQLiteCursorDriverImpl iCursorDriver = new SQLiteCursorDriverImpl(masterQuery);
                    SQLiteQueryImpl iSQLiteQuery = new SQLiteQueryImpl(query);
                    // editTable is passed on unchanged to the caller's factory.
                    ICursor iCursor = cursorFactory.newCursor(sqLiteDatabase, iCursorDriver, editTable, iSQLiteQuery);

                    // The ICursor made by the caller's factory must wrap a WCDB Cursor, as
                    // CursorImpl does, or this cast throws ClassCastException. A null from the
                    // factory is passed back to WCDB as null.
                    return iCursor == null ? null : (Cursor) iCursor.getCursor();
                }

                @Override
                public com.tencent.wcdb.database.SQLiteProgram newQuery(com.tencent.wcdb.database.SQLiteDatabase db, String sql, Object[] bindArgs, com.tencent.wcdb.support.CancellationSignal cancellationSignal) {
                    return null;
                }
            };
        }


        // Whatever cursor WCDB returns, including one built through the caller's factory, is
        // wrapped again in a fresh CursorImpl. The ICursor that the factory produced is therefore
        // not itself the object this method returns.
        return new CursorImpl(mDb.rawQueryWithFactory(cursorFactory2, sql, selectionArgs, editTable));
    }

    @Override
    public int update(String table, ContentValues initialValues, String whereClause, String[] whereArgs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{table, initialValues, whereClause, whereArgs}, this, changeQuickRedirect, false,
                26848);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns WCDB's count of updated rows.
        return mDb.update(table, initialValues, whereClause, whereArgs);
    }

    @Override
    public int updateWithOnConflict(String table, ContentValues initialValues, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{table, initialValues, whereClause, whereArgs, new Integer(conflictAlgorithm)}, this,
                changeQuickRedirect, false, 26847);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // conflictAlgorithm is forwarded unchanged, as in insertWithOnConflict.
        return mDb.updateWithOnConflict(table, initialValues, whereClause, whereArgs, conflictAlgorithm);
    }

    @Override
    public ICursor rawQueryWithFactory(final ISQLiteDatabase.ICursorFactory cursorFactory,
                                       String sql,
                                       String[] selectionArgs,
                                       String editTable,
                                       CancellationSignal cancellationSignal) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursorFactory, sql, selectionArgs, editTable, cancellationSignal}, this,
                changeQuickRedirect, false, 26863);
        if (result.isSupported) {
            return (ICursor) result.result;
        }
        // Built like the adapter in the four-argument overload; it differs only in the constant
        // given to its proxy call.
        SQLiteDatabase.CursorFactory cursorFactory2 = null;
        if (cursorFactory != null) {
            cursorFactory2 = new SQLiteDatabase.CursorFactory() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteProgram query) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db, masterQuery, editTable, query}, this,
                            changeQuickRedirect, false, 26845);
                    if (proxyResult.isSupported) {
                        return (Cursor) proxyResult.result;
                    }
                    SQLiteDatabaseImpl sqLiteDatabase = new SQLiteDatabaseImpl(db);
                    SQLiteCursorDriverImpl iCursorDriver = new SQLiteCursorDriverImpl(masterQuery);
                    SQLiteQueryImpl iSQLiteQuery = new SQLiteQueryImpl(query);
                    ICursor iCursor = cursorFactory.newCursor(sqLiteDatabase, iCursorDriver, editTable, iSQLiteQuery);

                    return iCursor == null ? null : (Cursor) iCursor.getCursor();
                }

                @Override
                public com.tencent.wcdb.database.SQLiteProgram newQuery(com.tencent.wcdb.database.SQLiteDatabase db, String sql, Object[] bindArgs, com.tencent.wcdb.support.CancellationSignal cancellationSignal) {
                    return null;
                }
            };
        }

        return new CursorImpl(
                mDb.rawQueryWithFactory(cursorFactory2, sql, selectionArgs, editTable, null));
    }

    @Override
    public ICursor query(String table,
                         String[] columns,
                         String selection,
                         String[] selectionArgs,
                         String groupBy,
                         String having,
                         String orderBy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{table, columns, selection, selectionArgs, groupBy, having, orderBy}, this,
                changeQuickRedirect, false, 26904);
        if (result.isSupported) {
            return (ICursor) result.result;
        }

        // WCDB builds the SELECT statement from the separate clauses and runs it; the cursor it
        // returns is wrapped in a new CursorImpl.
        return new CursorImpl(
                mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    @Override
    public ICursor query(String table,
                         String[] columns,
                         String selection,
                         String[] selectionArgs,
                         String groupBy,
                         String having,
                         String orderBy,
                         String limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{table, columns, selection, selectionArgs, groupBy, having, orderBy, limit}, this,
                changeQuickRedirect, false, 26870);
        if (result.isSupported) {
            return (ICursor) result.result;
        }

        // The limit string, for example "10" or "20,10", is passed unchanged to WCDB.
        return new CursorImpl(
                mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    @Override
    public ICursor query(boolean distinct,
                         String table,
                         String[] columns,
                         String selection,
                         String[] selectionArgs,
                         String groupBy,
                         String having,
                         String orderBy,
                         String limit) {
        // distinct goes to the proxy as a Byte of 1 or 0, like the other booleans.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(distinct ? (byte) 1 : (byte) 0), table, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit}, this, changeQuickRedirect, false, 26898);
        if (result.isSupported) {
            return (ICursor) result.result;
        }

        return new CursorImpl(mDb.query(
                distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    @Override
    public ICursor queryWithFactory(final ISQLiteDatabase.ICursorFactory cursorFactory,
                                    boolean distinct,
                                    String table,
                                    String[] columns,
                                    String selection,
                                    String[] selectionArgs,
                                    String groupBy,
                                    String having,
                                    String orderBy,
                                    String limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursorFactory, new Byte(distinct ? (byte) 1 : (byte) 0), table, columns,
                selection, selectionArgs, groupBy, having, orderBy, limit}, this, changeQuickRedirect, false, 26874);
        if (result.isSupported) {
            return (ICursor) result.result;
        }
        // Built the same way as in rawQueryWithFactory; a null cursorFactory leaves this null.
        SQLiteDatabase.CursorFactory cursorFactory2 = null;
        if (cursorFactory != null) {
            cursorFactory2 = new SQLiteDatabase.CursorFactory() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteProgram query) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db, masterQuery, editTable, query}, this,
                            changeQuickRedirect, false, 26844);
                    if (proxyResult.isSupported) {
                        return (Cursor) proxyResult.result;
                    }
                    SQLiteDatabaseImpl sqLiteDatabase = new SQLiteDatabaseImpl(db);
                    SQLiteCursorDriverImpl iCursorDriver = new SQLiteCursorDriverImpl(masterQuery);
                    SQLiteQueryImpl iSQLiteQuery = new SQLiteQueryImpl(query);
                    ICursor iCursor = cursorFactory.newCursor(sqLiteDatabase, iCursorDriver, editTable, iSQLiteQuery);

                    return iCursor == null ? null : (Cursor) iCursor.getCursor();
                }

                @Override
                public com.tencent.wcdb.database.SQLiteProgram newQuery(com.tencent.wcdb.database.SQLiteDatabase db, String sql, Object[] bindArgs, com.tencent.wcdb.support.CancellationSignal cancellationSignal) {
                    return null;
                }
            };
        }

        // WCDB assembles the query from the parts and, when the adapter is set, asks it for the
        // cursor. The result is then wrapped again in CursorImpl.
        return new CursorImpl(mDb.queryWithFactory(cursorFactory2,
                distinct,
                table,
                columns,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy,
                limit));
    }


    @Override
    public ICursor query(boolean distinct, String table, String[] columns, String selection,
                         String[] selectionArgs, String groupBy, String having,
                         String orderBy, String limit, CancellationSignal cancellationSignal) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(distinct ? (byte) 1 : (byte) 0), table, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit, cancellationSignal}, this, changeQuickRedirect, false, 26886);
        if (result.isSupported) {
            return (ICursor) result.result;
        }
        return new CursorImpl(
                mDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    @Override
    public ICursor queryWithFactory(final ISQLiteDatabase.ICursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursorFactory, new Byte(distinct ? (byte) 1 : (byte) 0), table, columns,
                selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal}, this, changeQuickRedirect, false, 26900);
        if (result.isSupported) {
            return (ICursor) result.result;
        }
        // Named c here, but built the same way as the other factory adapters.
        SQLiteDatabase.CursorFactory c = null;
        if (cursorFactory != null) {
            c = new SQLiteDatabase.CursorFactory() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteProgram query) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db, masterQuery, editTable, query}, this,
                            changeQuickRedirect, false, 26843);
                    if (proxyResult.isSupported) {
                        return (Cursor) proxyResult.result;
                    }
                    SQLiteDatabaseImpl sqLiteDatabase = new SQLiteDatabaseImpl(db);
                    SQLiteCursorDriverImpl iCursorDriver = new SQLiteCursorDriverImpl(masterQuery);
                    SQLiteQueryImpl iSQLiteQuery = new SQLiteQueryImpl(query);
                    ICursor iCursor = cursorFactory.newCursor(sqLiteDatabase, iCursorDriver, editTable, iSQLiteQuery);
                    // A null from the caller's factory goes back to WCDB as null. Otherwise the
                    // WCDB Cursor inside the returned ICursor is unwrapped, as in the first
                    // adapter.
                    return iCursor == null ? null : (Cursor) iCursor.getCursor();
                }

                @Override
                public com.tencent.wcdb.database.SQLiteProgram newQuery(com.tencent.wcdb.database.SQLiteDatabase db, String sql, Object[] bindArgs, com.tencent.wcdb.support.CancellationSignal cancellationSignal) {
                    return null;
                }
            };
        }

        // Same rewrapping as the other factory paths: the caller receives a new CursorImpl around
        // whatever cursor WCDB returns.
        return new CursorImpl(mDb.queryWithFactory(c, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }
}
