/*
 * Wraps a WCDB SQLiteProgram as the ISQLiteQuery that SQLiteCursorDriverImpl.query passes to
 * cursor factories; its one method, toString, runs the same PatchProxy check and otherwise returns
 * the program's own toString.
 */
package com.bytedance.im.core.internal.db.wrapper.impl.wcdb;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteQuery;
import com.tencent.wcdb.database.SQLiteProgram;

public class SQLiteQueryImpl implements ISQLiteQuery {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SQLiteProgram sqLiteQuery;

    public SQLiteQueryImpl(SQLiteProgram sqLiteQuery) {
        this.sqLiteQuery = sqLiteQuery;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26907);
        if (result.isSupported) {
            return (String) result.result;
        }
        return sqLiteQuery.toString();
    }
}
