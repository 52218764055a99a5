// Stand-in for TTNet's multi-process preferences (outside SDK): the network settings the kernel
// stores, in one preferences file; the provider face answers other processes' reads of it.
package framework.ttnet.base.multiprocess.shared;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class MultiProcessSharedProvider extends ContentProvider {
    private static final String NAME = "ttnet_multiprocess_shared";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefsEditor getEditor(Context context) {
        return new SharedPrefsEditor(getPrefs(context).edit());
    }

    /** Writes values to the shared preferences. */
    public static class SharedPrefsEditor {
        private final SharedPreferences.Editor editor;

        SharedPrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public SharedPrefsEditor putInt(String key, int value) { editor.putInt(key, value); return this; }
        public SharedPrefsEditor putLong(String key, long value) { editor.putLong(key, value); return this; }
        public SharedPrefsEditor putFloat(String key, float value) { editor.putFloat(key, value); return this; }
        public SharedPrefsEditor putBoolean(String key, boolean value) { editor.putBoolean(key, value); return this; }
        public SharedPrefsEditor putString(String key, String value) { editor.putString(key, value); return this; }
        public void apply() { editor.apply(); }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The value of the key named by the URI's last path segment, as a one-row cursor. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Object value = getPrefs(getContext()).getAll().get(uri.getLastPathSegment());
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        if (value != null) cursor.addRow(new Object[]{String.valueOf(value)});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
