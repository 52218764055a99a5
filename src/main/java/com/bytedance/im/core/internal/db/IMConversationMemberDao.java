/*
 * Stores the participants of each conversation in participant, one row per conversation and user
 * id. Writes replace rows one member at a time. Reads go through query, which sets the
 * conversation id on each member from its argument, since the SELECT does not return that column.
 */
package com.bytedance.im.core.internal.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.im.core.internal.db.base.IMDBProxy;
import com.bytedance.im.core.internal.db.wrapper.ICursor;
import com.bytedance.im.core.model.ConversationMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of each conversation.
 */
public final class IMConversationMemberDao {
    private IMConversationMemberDao() {
    }

    /**
     * Writes the members; the scene (why they changed) is not stored.
     */
    public static boolean insertOrUpdateMember(String conversationId, int scene, List<ConversationMember> members) {
        // A null list returns false; an empty list writes nothing and returns true.
        if (members == null) {
            return false;
        }
        for (ConversationMember m : members) {
            ContentValues values = new ContentValues();
            values.put("conversation_id", conversationId);
            values.put("user_id", m.getUid());
            values.put("role", m.getRole());
            values.put("alias", m.getAlias());
            values.put("sort_order", m.getSortOrder());
            values.put("sec_uid", m.getSecUid());
            // The result of each insert is not checked, so the method returns true whenever the
            // list is non-null.
            IMDBProxy.getDb().insertWithOnConflict("participant", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return true;
    }

    /**
     * The number of members removed.
     */
    public static int removeMember(String conversationId, List<Long> uids) {
        int removed = 0;
        if (uids == null) {
            return removed;
        }
        for (Long uid : uids) {
            // Deletes one user at a time and adds up the rows removed; a uid listed twice counts
            // once, because the second delete finds nothing.
            removed += IMDBProxy.getDb().delete("participant", "conversation_id = ? AND user_id = ?", new String[]{conversationId, String.valueOf(uid)});
        }
        return removed;
    }

    public static boolean deleteConversation(String conversationId) {
        // True only when at least one member row was deleted.
        return IMDBProxy.getDb().delete("participant", "conversation_id = ?", new String[]{conversationId}) > 0;
    }

    public static long getLargestOrder(String conversationId) {
        ICursor c = IMDBProxy.getDb().rawQuery("SELECT MAX(sort_order) FROM participant WHERE conversation_id = ?", new String[]{conversationId});
        try {
            // Reads the highest sort_order among the conversation's members from the first column.
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }

    public static List<ConversationMember> getMemberList(String conversationId) {
        // Members come back in ascending sort_order.
        return query("SELECT user_id, role, alias, sort_order, sec_uid FROM participant WHERE conversation_id = ? ORDER BY sort_order",
                new String[]{conversationId}, conversationId);
    }

    /**
     * The members of the conversation among the given user ids.
     */
    public static List<ConversationMember> getMemberList(String conversationId, List<Long> uids) {
        List<ConversationMember> result = new ArrayList<>();
        if (uids == null) {
            return result;
        }
        // Runs one query per uid. Results follow the order of uids, skip ids that have no row, and
        // repeat a member whose id is listed twice.
        for (Long uid : uids) {
            ConversationMember m = getMember(conversationId, uid);
            if (m != null) {
                result.add(m);
            }
        }
        return result;
    }

    public static ConversationMember getMember(String conversationId, long uid) {
        List<ConversationMember> list = query("SELECT user_id, role, alias, sort_order, sec_uid FROM participant"
                + " WHERE conversation_id = ? AND user_id = ?", new String[]{conversationId, String.valueOf(uid)}, conversationId);
        // Null when the user has no row in the conversation.
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<ConversationMember> query(String sql, String[] args, String conversationId) {
        List<ConversationMember> list = new ArrayList<>();
        ICursor c = IMDBProxy.getDb().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                ConversationMember m = new ConversationMember();
                m.setConversationId(conversationId);
                // Indexes follow the SELECT list: user_id, role, alias, sort_order, sec_uid.
                m.setUid(c.getLong(0));
                m.setRole(c.getInt(1));
                m.setAlias(c.getString(2));
                m.setSortOrder(c.getLong(3));
                m.setSecUid(c.getString(4));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
