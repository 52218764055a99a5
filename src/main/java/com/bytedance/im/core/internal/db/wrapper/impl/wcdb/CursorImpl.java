/*
 * Adapts a WCDB Cursor to the ICursor interface, so that code working with ICursor can read rows
 * from WCDB. Every method except getCursor first boxes its arguments into an Object array and
 * passes them to PatchProxy.proxy, along with this instance, the static changeQuickRedirect, false
 * and an integer that is different for each method. When the returned PatchProxyResult has
 * isSupported set, its result is cast and returned, or a void method simply returns, and the
 * wrapped cursor is never called. Otherwise the call goes straight to the wrapped cursor with the
 * same arguments, so row position, column lookup and closed state all follow the wrapped cursor's
 * rules. getCursor hands back the raw WCDB cursor, and SQLiteCursorDriverImpl casts it back to
 * Cursor when it unwraps an ICursor.
 */
package com.bytedance.im.core.internal.db.wrapper.impl.wcdb;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.internal.db.wrapper.ICursor;
import com.tencent.wcdb.Cursor;

public class CursorImpl implements ICursor {
    /**
     * Static and public, so one value is shared by every CursorImpl; each PatchProxy.proxy call
     * here reads it, and no code here assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The wrapped WCDB cursor, assigned only by the constructor; all cursor state, such as the
     * current row and whether it is closed, lives in this object rather than in the wrapper.
     */
    private Cursor cursor;

    /**
     * The cursor is stored without a null check, so a null argument fails with
     * NullPointerException at the first call that reaches the wrapped cursor.
     */
    public CursorImpl(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        // The index is boxed with new Integer only so it fits the Object[] given to the proxy; the
        // wrapped cursor still receives the primitive value.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(columnIndex)}, this, changeQuickRedirect, false, 26830);
        if (result.isSupported) {
            // The proxy's result must be a byte[] or null, or this cast throws ClassCastException.
            return (byte[]) result.result;
        }
        return cursor.getBlob(columnIndex);
    }

    @Override
    public int getColumnCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26804);
        if (result.isSupported) {
            // The cast unboxes the result, so a null proxy result throws NullPointerException
            // instead of returning 0; the same holds for every method here that returns a
            // primitive.
            return (Integer) result.result;
        }
        return cursor.getColumnCount();
    }

    @Override
    public int getColumnIndex(String columnName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{columnName}, this, changeQuickRedirect, false, 26810);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Under the Cursor contract a column name that is not found gives -1 here, while
        // getColumnIndexOrThrow below throws IllegalArgumentException for the same name.
        return cursor.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{columnName}, this, changeQuickRedirect, false, 26826);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return cursor.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(columnIndex)}, this, changeQuickRedirect, false, 26814);
        if (result.isSupported) {
            return (String) result.result;
        }
        return cursor.getColumnName(columnIndex);
    }

    @Override
    public String[] getColumnNames() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26803);
        if (result.isSupported) {
            return (String[]) result.result;
        }
        return cursor.getColumnNames();
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26795);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // This is the number of rows in the result set, and valid positions run from 0 to
        // getCount() - 1.
        return cursor.getCount();
    }

    @Override
    public double getDouble(int columnIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(columnIndex)}, this, changeQuickRedirect, false, 26819);
        if (result.isSupported) {
            // The cast needs exactly a Double: an Integer or Float result throws
            // ClassCastException, because a boxed value is not widened.
            return (Double) result.result;
        }
        return cursor.getDouble(columnIndex);
    }

    @Override
    public Bundle getExtras() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26817);
        if (result.isSupported) {
            return (Bundle) result.result;
        }
        return cursor.getExtras();
    }

    @Override
    public float getFloat(int columnIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(columnIndex)}, this, changeQuickRedirect, false, 26796);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return cursor.getFloat(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(columnIndex)}, this, changeQuickRedirect, false, 26827);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(columnIndex)}, this, changeQuickRedirect, false, 26818);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return cursor.getLong(columnIndex);
    }

    @Override
    public Uri getNotificationUri() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26802);
        if (result.isSupported) {
            return (Uri) result.result;
        }
        return cursor.getNotificationUri();
    }

    @Override
    public int getPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26799);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Positions start at 0, and -1 means the cursor is before the first row, as it is just
        // after a query; the move methods below change this value.
        return cursor.getPosition();
    }

    @Override
    public short getShort(int columnIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(columnIndex)}, this, changeQuickRedirect, false, 26798);
        if (result.isSupported) {
            // The proxy must return a Short here, not an Integer, or the cast fails.
            return (Short) result.result;
        }
        return cursor.getShort(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(columnIndex)}, this, changeQuickRedirect, false, 26797);
        if (result.isSupported) {
            return (String) result.result;
        }
        return cursor.getString(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(columnIndex)}, this, changeQuickRedirect, false, 26809);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The result is one of the Cursor FIELD_TYPE constants, so callers can check whether a
        // value is null, an integer, a float, a string or a blob before reading it.
        return cursor.getType(columnIndex);
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26821);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cursor.getWantsAllOnMoveCalls();
    }

    @Override
    public boolean isAfterLast() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26820);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cursor.isAfterLast();
    }

    @Override
    public boolean isBeforeFirst() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26801);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cursor.isBeforeFirst();
    }

    @Override
    public boolean isClosed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26794);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cursor.isClosed();
    }

    @Override
    public boolean isFirst() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26808);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cursor.isFirst();
    }

    @Override
    public boolean isLast() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26824);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cursor.isLast();
    }

    @Override
    public boolean isNull(int columnIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(columnIndex)}, this, changeQuickRedirect, false, 26793);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cursor.isNull(columnIndex);
    }

    @Override
    public boolean move(int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(offset)}, this, changeQuickRedirect, false, 26816);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The offset is relative to the current row: for example, at position 2, move(-3) targets
        // position -1, before the first row, so it returns false.
        return cursor.move(offset);
    }

    @Override
    public boolean moveToFirst() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26812);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // On a cursor with no rows this returns false and no row can be read.
        return cursor.moveToFirst();
    }

    @Override
    public boolean moveToLast() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26807);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cursor.moveToLast();
    }

    @Override
    public boolean moveToNext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26792);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cursor.moveToNext();
    }

    @Override
    public boolean moveToPosition(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 26791);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Any position from -1 to getCount() is accepted as a target, but only 0 to getCount() - 1
        // lands on a row and returns true.
        return cursor.moveToPosition(position);
    }

    @Override
    public boolean moveToPrevious() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26823);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cursor.moveToPrevious();
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        // For void methods only isSupported matters: when it is set, the observer is never
        // registered on the wrapped cursor.
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 26815).isSupported) {
            return;
        }
        // The observer is attached to the wrapped cursor, so change notifications come from it and
        // not from this wrapper.
        cursor.registerContentObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 26825).isSupported) {
            return;
        }
        cursor.registerDataSetObserver(observer);
    }

    @Override
    public boolean requery() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26800);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cursor.requery();
    }

    @Override
    public Bundle respond(Bundle extras) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{extras}, this, changeQuickRedirect, false, 26829);
        if (result.isSupported) {
            return (Bundle) result.result;
        }
        return cursor.respond(extras);
    }

    @Override
    public void setExtras(Bundle extras) {
        if (PatchProxy.proxy(new Object[]{extras}, this, changeQuickRedirect, false, 26805).isSupported) {
            return;
        }
        cursor.setExtras(extras);
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        if (PatchProxy.proxy(new Object[]{cr, uri}, this, changeQuickRedirect, false, 26822).isSupported) {
            return;
        }
        cursor.setNotificationUri(cr, uri);
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 26828).isSupported) {
            return;
        }
        cursor.unregisterContentObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 26790).isSupported) {
            return;
        }
        cursor.unregisterDataSetObserver(observer);
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        // Both the index and the buffer go to the proxy; the wrapped cursor fills the caller's
        // buffer directly.
        if (PatchProxy.proxy(new Object[]{new Integer(columnIndex), buffer}, this, changeQuickRedirect, false, 26811).isSupported) {
            return;
        }
        cursor.copyStringToBuffer(columnIndex, buffer);
    }

    /**
     * The wrapped WCDB cursor is returned as Object with no proxy check; SQLiteCursorDriverImpl
     * casts it to Cursor in cursorRequeried and in its query factory.
     */
    @Override
    public Object getCursor() {
        return cursor;
    }

    @Override
    public void close() {
        // When the proxy handles close, the wrapped cursor stays open and isClosed keeps returning
        // false.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26806).isSupported) {
            return;
        }
        cursor.close();
    }

    @Override
    public void deactivate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26813).isSupported) {
            return;
        }
        cursor.deactivate();
    }
}
