/*
 * Adapts an Android SQLiteCursorDriver to ISQLiteCursorDriver by forwarding cursor lifecycle
 * events to it, and runs queries whose cursors come from the caller's ICursorFactory. query links
 * the two factory types: Android calls back into an anonymous CursorFactory, which wraps the
 * database, driver and query in SQLiteDatabaseImpl, SQLiteCursorDriverImpl and SQLiteQueryImpl.
 * The caller's factory then builds an ICursor, which is unwrapped with getCursor, and the finished
 * cursor is wrapped again in CursorImpl. As in the other wrappers, each method first lets
 * PatchProxy.proxy answer in its place.
 */
package com.bytedance.im.core.internal.db.wrapper.impl.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.internal.db.wrapper.ICursor;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteCursorDriver;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteDatabase;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteQuery;

public class SQLiteCursorDriverImpl implements ISQLiteCursorDriver {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored without a null check; every forwarding call below goes to this driver.
     */
    public SQLiteCursorDriverImpl(SQLiteCursorDriver driver) {
        this.driver = driver;
    }

    private SQLiteCursorDriver driver;
    @Override
    public void cursorClosed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26701);
        if(proxyResult.isSupported) {
            return;
        }
        driver.cursorClosed();
    }

    @Override
    public void cursorDeactivated() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26700);
        if(proxyResult.isSupported) {
            return;
        }
        driver.cursorDeactivated();
    }

    @Override
    public void setBindArguments(String[] bindArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindArgs}, this, changeQuickRedirect, false, 26704);
        if(proxyResult.isSupported) {
            return;
        }
        driver.setBindArguments(bindArgs);
    }

    @Override
    public void cursorRequeried(ICursor cursor) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cursor}, this, changeQuickRedirect, false, 26703);
        if(proxyResult.isSupported) {
            return;
        }
        // A null cursor is ignored rather than forwarded; a non-null one must wrap an
        // android.database.Cursor, since the result of getCursor is cast to that type.
        if (cursor != null) {
            driver.cursorRequeried((Cursor) cursor.getCursor());
        }
    }

    @Override
    public ICursor query(ISQLiteDatabase.ICursorFactory factory, String[] selectionArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{factory, selectionArgs}, this, changeQuickRedirect, false, 26702);
        if(proxyResult.isSupported) {
            return (ICursor) proxyResult.result;
        }
        // Built for each query because it captures the caller's factory, which Android cannot
        // accept directly.
        SQLiteDatabase.CursorFactory cursorFactory = new SQLiteDatabase.CursorFactory() {

            // This changeQuickRedirect belongs to the anonymous class and is separate from the
            // outer one, so newCursor is patched independently of query.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver masterQuery, String editTable,
                                    SQLiteQuery query) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db, masterQuery, editTable, query}, this, changeQuickRedirect, false, 26699);
                if(proxyResult.isSupported) {
                    return (Cursor) proxyResult.result;
                }
                ISQLiteDatabase db1 = new SQLiteDatabaseImpl(db);
                ISQLiteCursorDriver driver1 = new SQLiteCursorDriverImpl(masterQuery);
                ISQLiteQuery iSQLiteQueryImpl = new SQLiteQueryImpl(query);
                // The caller's factory sees only wrapper types, never the platform objects that
                // Android passed in.
                ICursor cursor = factory.newCursor(db1, driver1, editTable, iSQLiteQueryImpl);
                // A null ICursor goes back to Android as null; otherwise getCursor must return an
                // android.database.Cursor or the cast throws ClassCastException.
                return cursor == null ? null : (Cursor) cursor.getCursor();
            }
        };
        // On this path the method always returns a new CursorImpl, even when the driver yields
        // null.
        return new CursorImpl(driver.query(cursorFactory, selectionArgs));
    }


}
