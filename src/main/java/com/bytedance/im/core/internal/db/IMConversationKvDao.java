/*
 * Stores one string value per conversation id and key in conversation_kv; writing the same pair
 * again replaces the value.
 */
package com.bytedance.im.core.internal.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.im.core.internal.db.base.IMDBProxy;
import com.bytedance.im.core.internal.db.wrapper.ICursor;

/**
 * Key-value pairs kept per conversation.
 */
public final class IMConversationKvDao {
    private IMConversationKvDao() {
    }

    public static String get(String conversationId, String key) {
        ICursor cursor = IMDBProxy.getDb().rawQuery("SELECT v FROM conversation_kv WHERE conversation_id = ? AND k = ?",
                new String[]{conversationId, key});
        try {
            // No row gives null, so a stored null and a missing key look the same to callers.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static boolean insertOrUpdate(String conversationId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationId);
        values.put("k", key);
        values.put("v", value);
        // Returns false only when SQLite reports -1 for the write.
        return IMDBProxy.getDb().insertWithOnConflict("conversation_kv", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
