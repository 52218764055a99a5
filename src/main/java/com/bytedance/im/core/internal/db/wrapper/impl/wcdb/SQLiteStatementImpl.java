/*
 * Adapts a WCDB SQLiteStatement to ISQLiteStatement, using the same PatchProxy check as the other
 * wrappers. Each method boxes its arguments for the proxy; when the result reports isSupported,
 * the method returns that result, or a void method returns without touching the statement.
 * Otherwise the call is passed on unchanged, so binding, execution and closing follow the wrapped
 * statement's rules. The usual order is to bind arguments, run one execute or simpleQuery method,
 * then either clearBindings and reuse the statement or close it.
 */
package com.bytedance.im.core.internal.db.wrapper.impl.wcdb;

import android.os.ParcelFileDescriptor;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteStatement;
import com.tencent.wcdb.database.SQLiteStatement;

public class SQLiteStatementImpl implements ISQLiteStatement {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The WCDB statement that every method forwards to; only the constructor assigns it.
     */
    private SQLiteStatement sqLiteStatement;

    public SQLiteStatementImpl(SQLiteStatement sqLiteStatement) {
        this.sqLiteStatement = sqLiteStatement;
    }

    @Override
    public void bindAllArgsAsStrings(String[] bindArgs) {
        if (PatchProxy.proxy(new Object[]{bindArgs}, this, changeQuickRedirect, false, 26910).isSupported) {
            return;
        }
        // Array element 0 is bound to parameter 1, element 1 to parameter 2, and so on, all as
        // text.
        sqLiteStatement.bindAllArgsAsStrings(bindArgs);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), value}, this, changeQuickRedirect, false, 26917).isSupported) {
            return;
        }
        // SQLite parameter indexes start at 1: the second ? in the SQL is index 2.
        sqLiteStatement.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        // The index and value are boxed with new Integer and new Double only for the proxy's
        // argument array; the statement receives the primitives.
        if (PatchProxy.proxy(new Object[]{new Integer(index), new Double(value)}, this, changeQuickRedirect, false, 26915).isSupported) {
            return;
        }
        sqLiteStatement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), new Long(value)}, this, changeQuickRedirect, false, 26914).isSupported) {
            return;
        }
        sqLiteStatement.bindLong(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), value}, this, changeQuickRedirect, false, 26912).isSupported) {
            return;
        }
        sqLiteStatement.bindString(index, value);
    }

    @Override
    public void clearBindings() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26916).isSupported) {
            return;
        }
        // Every parameter is reset to null, so the statement can be bound again and reused.
        sqLiteStatement.clearBindings();
    }

    @Override
    public void close() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26919).isSupported) {
            return;
        }
        // When the proxy handles close, the wrapped statement stays open.
        sqLiteStatement.close();
    }

    @Override
    public void execute() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26911).isSupported) {
            return;
        }
        sqLiteStatement.execute();
    }

    @Override
    public long executeInsert() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26918);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return sqLiteStatement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26908);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The result is the number of rows that the UPDATE or DELETE changed.
        return sqLiteStatement.executeUpdateDelete();
    }

    @Override
    public long simpleQueryForLong() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26913);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Reads the first column of the first result row as a long; a null proxy result fails on
        // unboxing, just as in executeInsert.
        return sqLiteStatement.simpleQueryForLong();
    }

    @Override
    public ParcelFileDescriptor simpleQueryForBlobFileDescriptor() {
        return null;
    }

    @Override
    public String simpleQueryForString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26909);
        if (result.isSupported) {
            return (String) result.result;
        }
        return sqLiteStatement.simpleQueryForString();
    }
}
