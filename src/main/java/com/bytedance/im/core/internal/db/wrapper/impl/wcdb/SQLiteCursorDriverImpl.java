/*
 * Adapts a WCDB SQLiteCursorDriver to ISQLiteCursorDriver, running the same PatchProxy check as
 * CursorImpl before each call it passes on to the driver. Its query method converts cursor
 * factories in both directions. It gives WCDB a CursorFactory whose newCursor wraps the WCDB
 * database, driver and program in SQLiteDatabaseImpl, SQLiteCursorDriverImpl and SQLiteQueryImpl,
 * asks the caller's ICursorFactory for an ICursor, and unwraps that back to a WCDB Cursor. The
 * cursor that WCDB returns from the query is then wrapped in a CursorImpl.
 */
package com.bytedance.im.core.internal.db.wrapper.impl.wcdb;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.internal.db.wrapper.ICursor;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteCursorDriver;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteDatabase;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteCursorDriver;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteProgram;
import com.tencent.wcdb.support.CancellationSignal;

/**
 * 实现SQLite的cursor操作
 */
public class SQLiteCursorDriverImpl implements ISQLiteCursorDriver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The WCDB driver that every method forwards to; only the constructor assigns it.
     */
    private SQLiteCursorDriver driver;

    public SQLiteCursorDriverImpl(SQLiteCursorDriver driver) {
        this.driver = driver;
    }

    @Override
    public void cursorClosed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26833).isSupported) {
            return;
        }
        driver.cursorClosed();
    }

    @Override
    public void cursorDeactivated() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26832).isSupported) {
            return;
        }
        driver.cursorDeactivated();
    }

    @Override
    public void cursorRequeried(ICursor cursor) {
        if (PatchProxy.proxy(new Object[]{cursor}, this, changeQuickRedirect, false, 26835).isSupported) {
            return;
        }
        // The proxy receives the ICursor wrapper, while WCDB receives the raw cursor taken from
        // getCursor; a null argument throws NullPointerException at this line.
        driver.cursorRequeried((Cursor) cursor.getCursor());
    }

    @Override
    public void setBindArguments(String[] bindArgs) {
        if (PatchProxy.proxy(new Object[]{bindArgs}, this, changeQuickRedirect, false, 26836).isSupported) {
            return;
        }
        driver.setBindArguments(bindArgs);
    }

    @Override
    public ICursor query(final ISQLiteDatabase.ICursorFactory factory, String[] selectionArgs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{factory, selectionArgs}, this, changeQuickRedirect, false, 26834);
        if (result.isSupported) {
            return (ICursor) result.result;
        }
        // The adapter captures the final factory parameter, and driver.query below receives it as
        // its factory, so any cursor created through it comes from the caller's ICursorFactory.
        SQLiteDatabase.CursorFactory o = new SQLiteDatabase.CursorFactory() {
            // The anonymous class has its own static changeQuickRedirect, separate from the outer
            // field, and only newCursor's proxy check uses it.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteProgram query) {
                PatchProxyResult innerResult = PatchProxy.proxy(new Object[]{db, masterQuery, editTable, query}, this, changeQuickRedirect, false, 26831);
                if (innerResult.isSupported) {
                    return (Cursor) innerResult.result;
                }
                // Each call builds new wrappers, including a new SQLiteCursorDriverImpl around
                // masterQuery, so the factory never receives this instance itself.
                ICursor cursor = factory.newCursor(new SQLiteDatabaseImpl(db), new SQLiteCursorDriverImpl(masterQuery), editTable, new SQLiteQueryImpl(query));
                // A null ICursor is passed on as a null WCDB Cursor instead of failing on
                // getCursor.
                if (cursor == null) {
                    return null;
                } else {
                    // The factory's cursor must wrap a WCDB Cursor, as CursorImpl does, or this
                    // cast throws ClassCastException.
                    return (Cursor) cursor.getCursor();
                }
            }

            @Override
            public SQLiteProgram newQuery(SQLiteDatabase db, String editTable, Object[] bindArgs, CancellationSignal cancellationSignal) {
                return null;
            }
        };
        // Whatever driver.query returns is wrapped in a new CursorImpl, without a null check.
        return new CursorImpl(driver.query(o, selectionArgs));
    }
}
