/*
 * Wraps an Android SQLiteQuery behind ISQLiteQuery and exposes only toString, which forwards to
 * the wrapped query unless PatchProxy answers first; SQLiteCursorDriverImpl creates one each time
 * its cursor factory is called.
 */
package com.bytedance.im.core.internal.db.wrapper.impl.sqlite;

import android.database.sqlite.SQLiteQuery;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteQuery;

public class SQLiteQueryImpl implements ISQLiteQuery {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored without a null check, so toString throws on a null query unless the patch path
     * answers.
     */
    public SQLiteQueryImpl(SQLiteQuery sqLiteQuery) {
        this.sqLiteQuery = sqLiteQuery;
    }

    private SQLiteQuery sqLiteQuery;
    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26776);
        if(proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return sqLiteQuery.toString();
    }
}
