/*
 * Keeps mention rows keyed by message uuid, each with its conversation id and uid. count gives the
 * number of rows per conversation, and IMConversationDao clears them when a conversation is
 * deleted.
 */
package com.bytedance.im.core.internal.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.im.core.internal.db.base.IMDBProxy;
import com.bytedance.im.core.internal.db.wrapper.ICursor;

/**
 * Messages that mention the current user, by message uuid.
 */
public final class IMMentionDao {
    private IMMentionDao() {
    }

    public static boolean insert(String msgUuid, String conversationId, long uid) {
        ContentValues values = new ContentValues();
        values.put("msg_uuid", msgUuid);
        values.put("conversation_id", conversationId);
        values.put("uid", uid);
        // Writing the same uuid again replaces the row, because the conflict strategy is replace.
        return IMDBProxy.getDb().insertWithOnConflict("mention", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public static boolean delete(String msgUuid) {
        return IMDBProxy.getDb().delete("mention", "msg_uuid = ?", new String[]{msgUuid}) > 0;
    }

    public static int count(String conversationId) {
        ICursor cursor = IMDBProxy.getDb().rawQuery("SELECT COUNT(*) FROM mention WHERE conversation_id = ?", new String[]{conversationId});
        try {
            // Returns the number of mention rows in the conversation, or 0 if the query returns no
            // row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static boolean deleteConversation(String conversationId) {
        return IMDBProxy.getDb().delete("mention", "conversation_id = ?", new String[]{conversationId}) > 0;
    }
}
