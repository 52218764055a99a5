/*
 * Adapts an android.database.Cursor to the ICursor interface, so database code can work against
 * the interface instead of the platform type. Every interface method except getCursor has the same
 * shape. It first passes its arguments, the instance, the static changeQuickRedirect field and an
 * integer constant to PatchProxy.proxy. If the returned PatchProxyResult reports isSupported, the
 * method returns that result cast or unboxed to its declared type, or returns at once if it is
 * void. Otherwise it forwards to the wrapped cursor, which is set only in the constructor, so row
 * position, closed state and observers all live there.
 */
package com.bytedance.im.core.internal.db.wrapper.impl.sqlite;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.internal.db.wrapper.ICursor;

public class CursorImpl implements ICursor {
    /**
     * Static, so one value is shared by every CursorImpl instance and is read by each
     * PatchProxy.proxy call below; whatever is placed here affects all wrappers at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The platform cursor that receives every forwarded call; the wrapper keeps no state of its
     * own, so its position and open or closed status are exactly those of this cursor.
     */
    private Cursor cursor;

    /**
     * Returns the wrapped cursor typed as Object so the interface need not name
     * android.database.Cursor; SQLiteCursorDriverImpl casts it back. Unlike the other methods it
     * makes no patch check.
     */
    @Override
    public Object getCursor() {
        return cursor;
    }

    /**
     * The cursor is stored without a null check, so a null cursor makes each forwarding call throw
     * NullPointerException unless the patch path answers first.
     */
    public CursorImpl(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        // When the patch path answers, its result is handed back as the byte array; otherwise the
        // blob is read from the current row, so the cursor must already be moved onto a row.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnIndex}, this, changeQuickRedirect, false, 26698);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        return cursor.getBlob(columnIndex);
    }

    @Override
    public void close() {
        // If the patch path reports isSupported, this returns without closing the wrapped cursor
        // and its resources stay held; otherwise the wrapped cursor itself is closed and isClosed
        // then reports true.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26674);
        if (proxyResult.isSupported) {
            return;
        }
        cursor.close();
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnIndex, buffer}, this, changeQuickRedirect, false, 26679);
        if (proxyResult.isSupported) {
            return;
        }
        // The caller owns the buffer, so one CharArrayBuffer can be reused across rows instead of
        // allocating a String per row.
        cursor.copyStringToBuffer(columnIndex, buffer);
    }

    @Override
    public void deactivate() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26681);
        if (proxyResult.isSupported) {
            return;
        }
        // Forwarded as is; a later requery on the same wrapper is what reactivates the wrapped
        // cursor.
        cursor.deactivate();
    }

    @Override
    public int getColumnCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26672);
        if (proxyResult.isSupported) {
            // The patch result is unboxed here and in the other primitive getters, so when
            // isSupported is true it must hold a non-null value of the matching box type or the
            // unboxing throws.
            return ((Integer) proxyResult.result).intValue();
        }
        return cursor.getColumnCount();
    }

    @Override
    public int getColumnIndex(String columnName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnName}, this, changeQuickRedirect, false, 26678);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Gives -1 for a name that is not in the result, for example getColumnIndex("missing")
        // returns -1, whereas getColumnIndexOrThrow throws IllegalArgumentException for the same
        // name.
        return cursor.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnName}, this, changeQuickRedirect, false, 26694);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Suited to columns that must exist; the IllegalArgumentException from the wrapped cursor
        // passes through unchanged.
        return cursor.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnIndex}, this, changeQuickRedirect, false, 26682);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Indices are zero-based and match getColumnNames: for columns {"id", "body"}, index 1
        // gives "body".
        return cursor.getColumnName(columnIndex);
    }

    @Override
    public String[] getColumnNames() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26671);
        if (proxyResult.isSupported) {
            return (String[]) proxyResult.result;
        }
        return cursor.getColumnNames();
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26663);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Counts all rows of the result regardless of the current position; for an empty result it
        // is 0 and moveToFirst returns false.
        return cursor.getCount();
    }

    @Override
    public double getDouble(int columnIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnIndex}, this, changeQuickRedirect, false, 26687);
        if (proxyResult.isSupported) {
            return ((Double) proxyResult.result).doubleValue();
        }
        // Like the other typed getters, this reads the column from the current row; how a value of
        // another storage type converts is decided by the wrapped cursor.
        return cursor.getDouble(columnIndex);
    }

    @Override
    public Bundle getExtras() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26685);
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        // The Bundle comes straight from the wrapped cursor; setExtras and respond below work on
        // that same cursor.
        return cursor.getExtras();
    }

    @Override
    public float getFloat(int columnIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnIndex}, this, changeQuickRedirect, false, 26664);
        if (proxyResult.isSupported) {
            return ((Float) proxyResult.result).floatValue();
        }
        return cursor.getFloat(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnIndex}, this, changeQuickRedirect, false, 26695);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // The patch result must be an Integer here, matching the int return type.
        return cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnIndex}, this, changeQuickRedirect, false, 26686);
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        }
        return cursor.getLong(columnIndex);
    }

    @Override
    public Uri getNotificationUri() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26670);
        if (proxyResult.isSupported) {
            return (Uri) proxyResult.result;
        }
        // Reports the URI set through setNotificationUri on the wrapped cursor.
        return cursor.getNotificationUri();
    }

    @Override
    public int getPosition() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26667);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Positions run from -1, before the first row, to getCount(), after the last; a fresh
        // result starts at -1, so a loop must call moveToNext or moveToFirst before reading
        // columns.
        return cursor.getPosition();
    }

    @Override
    public short getShort(int columnIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnIndex}, this, changeQuickRedirect, false, 26666);
        if (proxyResult.isSupported) {
            return ((Short) proxyResult.result).shortValue();
        }
        return cursor.getShort(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnIndex}, this, changeQuickRedirect, false, 26665);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return cursor.getString(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnIndex}, this, changeQuickRedirect, false, 26677);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Returns one of the Cursor.FIELD_TYPE_* constants, for example FIELD_TYPE_NULL for a NULL
        // cell, which lets a caller pick the right getter before reading.
        return cursor.getType(columnIndex);
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26689);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Forwarded so the wrapped cursor's own setting is reported, not one chosen by the
        // wrapper.
        return cursor.getWantsAllOnMoveCalls();
    }

    @Override
    public boolean isAfterLast() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26688);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return cursor.isAfterLast();
    }

    @Override
    public boolean isBeforeFirst() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26669);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // True only at position -1, the state a cursor is in before the first move.
        return cursor.isBeforeFirst();
    }

    @Override
    public boolean isClosed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26662);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return cursor.isClosed();
    }

    @Override
    public boolean isFirst() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26676);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Both isFirst and isLast are true when the result holds exactly one row and the cursor is
        // on it.
        return cursor.isFirst();
    }

    @Override
    public boolean isLast() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26692);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return cursor.isLast();
    }

    @Override
    public boolean isNull(int columnIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{columnIndex}, this, changeQuickRedirect, false, 26661);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Check this before getInt, getLong or the other primitive getters, which have no null
        // value to return for a NULL cell.
        return cursor.isNull(columnIndex);
    }

    @Override
    public boolean move(int offset) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{offset}, this, changeQuickRedirect, false, 26684);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // The offset is relative to the current position: on a 3-row result at position 2, move(1)
        // lands on 3, which is after the last row, and returns false, while move(-1) lands on 1
        // and returns true.
        return cursor.move(offset);
    }

    @Override
    public boolean moveToFirst() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26680);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Returns false when the result is empty, which is the usual guard before reading a single
        // row.
        return cursor.moveToFirst();
    }

    @Override
    public boolean moveToLast() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26675);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return cursor.moveToLast();
    }

    @Override
    public boolean moveToNext() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26660);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return cursor.moveToNext();
    }

    @Override
    public boolean moveToPosition(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 26659);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Accepts -1 through getCount(); a target outside that range leaves the cursor before the
        // first or after the last row and returns false.
        return cursor.moveToPosition(position);
    }

    @Override
    public boolean moveToPrevious() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26691);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Returns false when stepping back from row 0 leaves the cursor before the first row.
        return cursor.moveToPrevious();
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 26683);
        if (proxyResult.isSupported) {
            return;
        }
        // The observer is registered on the wrapped cursor, not on this wrapper, so it must be
        // removed through unregisterContentObserver on the same wrapper or cursor.
        cursor.registerContentObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 26693);
        if (proxyResult.isSupported) {
            return;
        }
        cursor.registerDataSetObserver(observer);
    }

    @Override
    public boolean requery() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26668);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // A false result means the requery failed and the cursor's data should not be read.
        return cursor.requery();
    }

    @Override
    public Bundle respond(Bundle extras) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{extras}, this, changeQuickRedirect, false, 26697);
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        // The Bundle returned is whatever the wrapped cursor answers for the given extras.
        return cursor.respond(extras);
    }

    @Override
    public void setExtras(Bundle extras) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{extras}, this, changeQuickRedirect, false, 26673);
        if (proxyResult.isSupported) {
            return;
        }
        cursor.setExtras(extras);
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cr, uri}, this, changeQuickRedirect, false, 26690);
        if (proxyResult.isSupported) {
            return;
        }
        // Ties the wrapped cursor to a content URI through the given resolver, so a change
        // notified on that URI reaches the ContentObservers registered on it.
        cursor.setNotificationUri(cr, uri);
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 26696);
        if (proxyResult.isSupported) {
            return;
        }
        cursor.unregisterContentObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 26658);
        if (proxyResult.isSupported) {
            return;
        }
        // Pass the same observer instance that was given to registerDataSetObserver, since removal
        // goes through the wrapped cursor's own observer list.
        cursor.unregisterDataSetObserver(observer);
    }
}
