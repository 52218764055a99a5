/*
 * Adapts an Android SQLiteStatement to ISQLiteStatement, forwarding binding, execution and closing
 * to the wrapped statement after giving PatchProxy.proxy the chance to answer in its place. A
 * typical use binds values to the statement's placeholders and runs it with one of the execute or
 * simpleQueryFor methods. It then either clears the bindings to reuse the statement or closes it.
 * The compiled SQL, the current bindings and the open or closed state all live in the wrapped
 * statement.
 */
package com.bytedance.im.core.internal.db.wrapper.impl.sqlite;

import android.database.sqlite.SQLiteStatement;
import android.os.ParcelFileDescriptor;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteStatement;

public class SQLiteStatementImpl implements ISQLiteStatement {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SQLiteStatementImpl(SQLiteStatement sqLiteStatement) {
        this.sqLiteStatement = sqLiteStatement;
    }

    /**
     * Set only in the constructor; every call below acts on this one statement.
     */
    private SQLiteStatement sqLiteStatement;
    @Override
    public void bindAllArgsAsStrings(String[] bindArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindArgs}, this, changeQuickRedirect, false, 26784);
        if(proxyResult.isSupported) {
            return;
        }
        // Binds each string to the placeholder at its array position plus one, so {"a", "b"} fills
        // the first placeholder with "a" and the second with "b".
        sqLiteStatement.bindAllArgsAsStrings(bindArgs);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{index, value}, this, changeQuickRedirect, false, 26786);
        if(proxyResult.isSupported) {
            return;
        }
        // Indices are 1-based as in SQLite: the first placeholder is index 1, and index 0 is out
        // of range.
        sqLiteStatement.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{index, value}, this, changeQuickRedirect, false, 26780);
        if(proxyResult.isSupported) {
            return;
        }
        sqLiteStatement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{index, value}, this, changeQuickRedirect, false, 26779);
        if(proxyResult.isSupported) {
            return;
        }
        sqLiteStatement.bindLong(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{index, value}, this, changeQuickRedirect, false, 26778);
        if(proxyResult.isSupported) {
            return;
        }
        // The platform statement rejects a null value here with IllegalArgumentException.
        sqLiteStatement.bindString(index, value);
    }

    @Override
    public void clearBindings() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26781);
        if(proxyResult.isSupported) {
            return;
        }
        // Resets every placeholder to NULL, so values from a previous run do not carry over when
        // the statement is reused.
        sqLiteStatement.clearBindings();
    }

    @Override
    public void close() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26789);
        if(proxyResult.isSupported) {
            return;
        }
        // After this the statement cannot be bound or executed again; a new statement must be
        // compiled.
        sqLiteStatement.close();
    }

    @Override
    public void execute() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26777);
        if(proxyResult.isSupported) {
            return;
        }
        // Suits statements whose result is not needed; use executeInsert or executeUpdateDelete
        // when a row ID or a count matters.
        sqLiteStatement.execute();
    }

    @Override
    public long executeInsert() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26788);
        if(proxyResult.isSupported) {
            // The cast result is auto-unboxed, so a supported patch result must be a non-null
            // Long; the same holds for the Integer and Long casts below.
            return (Long) proxyResult.result;
        }
        // Returns the row ID of the inserted row, or -1 when the insert fails.
        return sqLiteStatement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26782);
        if(proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Returns how many rows the UPDATE or DELETE changed, for example 0 when the WHERE clause
        // matched nothing.
        return sqLiteStatement.executeUpdateDelete();
    }

    @Override
    public ParcelFileDescriptor simpleQueryForBlobFileDescriptor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26787);
        if(proxyResult.isSupported) {
            return (ParcelFileDescriptor) proxyResult.result;
        }
        // Reads the blob in the first column of the first row and returns it through a file
        // descriptor instead of a byte array.
        return sqLiteStatement.simpleQueryForBlobFileDescriptor();
    }

    @Override
    public long simpleQueryForLong() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26785);
        if(proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        // Reads the first column of the first row; a query that returns no rows throws
        // SQLiteDoneException rather than yielding 0.
        return sqLiteStatement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26783);
        if(proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Same first-row, first-column rule as simpleQueryForLong, returned as a String.
        return sqLiteStatement.simpleQueryForString();
    }
}
