/*
 * Reads and writes conversation_list rows and links them to the per-conversation tables of the
 * other DAOs. Writes map a Conversation to columns in toValues. Reads go through query, which
 * turns each row into an IMConversation with fromCursor. It then fills in the core, the settings,
 * the current user's member row and the last shown message, each with its own query.
 * deleteConversation also clears the message, member, mention, core and setting tables.
 */
package com.bytedance.im.core.internal.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.im.core.c.IMConversation;
import com.bytedance.im.core.internal.db.base.IMDBProxy;
import com.bytedance.im.core.internal.db.wrapper.ICursor;
import com.bytedance.im.core.internal.utils.GsonUtil;
import com.bytedance.im.core.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations table. A conversation read back carries its core, settings, the current
 * user's member entry and its last shown message.
 */
public final class IMConversationDao {
    /**
     * This order fixes the cursor indexes 0 to 18 that fromCursor reads, so adding or moving a
     * column means changing both.
     */
    private static final String COLUMNS = "conversation_id, short_id, type, inbox_type, ticket, updated_time, last_msg_index,"
            + " last_msg_order_index, read_index, unread_count, badge_count, member_count, is_member, status, is_local, is_stranger,"
            + " draft_content, draft_time, local_ext";

    private IMConversationDao() {
    }

    public static boolean insertConversation(Conversation conversation) {
        // Tries an update first and inserts only when no row matched, so an existing row keeps the
        // columns toValues does not set, such as in_box.
        return updateConversation(conversation)
                || IMDBProxy.getDb().insertWithOnConflict("conversation_list", null, toValues(conversation), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public static boolean updateConversation(Conversation conversation) {
        return IMDBProxy.getDb().update("conversation_list", toValues(conversation), "conversation_id = ?",
                new String[]{conversation.getConversationId()}) > 0;
    }

    /**
     * Drops the conversation with its messages, members, settings and core.
     */
    public static boolean deleteConversation(String conversationId) {
        String[] args = {conversationId};
        // The result reflects only this row; the dependent tables below are cleared whether or not
        // it existed.
        boolean deleted = IMDBProxy.getDb().delete("conversation_list", "conversation_id = ?", args) > 0;
        IMMsgDao.deleteConversation(conversationId);
        IMConversationMemberDao.deleteConversation(conversationId);
        IMMentionDao.deleteConversation(conversationId);
        IMDBProxy.getDb().delete("conversation_core", "conversation_id = ?", args);
        IMDBProxy.getDb().delete("conversation_setting", "conversation_id = ?", args);
        return deleted;
    }

    /**
     * A dissolved group stays listed, with the user no longer a member.
     */
    public static boolean dissolveConversation(String conversationId) {
        ContentValues values = new ContentValues();
        // is_member 0 and status 1 mark the dissolved state; the row and its messages stay.
        values.put("is_member", 0);
        values.put("status", 1);
        return IMDBProxy.getDb().update("conversation_list", values, "conversation_id = ?", new String[]{conversationId}) > 0;
    }

    /**
     * 1 puts the conversation in the box (folded away), 0 takes it out.
     */
    public static boolean addOrRemoveConversationFromBox(String conversationId, int inBox) {
        ContentValues values = new ContentValues();
        // in_box is written only here; toValues does not include it.
        values.put("in_box", inBox);
        return IMDBProxy.getDb().update("conversation_list", values, "conversation_id = ?", new String[]{conversationId}) > 0;
    }

    public static IMConversation getConversation(String conversationId) {
        // A null id returns null before any query runs.
        if (conversationId == null) {
            return null;
        }
        List<IMConversation> list = query("SELECT " + COLUMNS + " FROM conversation_list WHERE conversation_id = ?", new String[]{conversationId});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every conversation, most recently updated first.
     */
    public static List<IMConversation> getAllConversations() {
        // Each conversation returned adds four more lookups in query, so the cost grows with the
        // number of conversations.
        return query("SELECT " + COLUMNS + " FROM conversation_list ORDER BY updated_time DESC", null);
    }

    private static ContentValues toValues(Conversation c) {
        ContentValues values = new ContentValues();
        values.put("conversation_id", c.getConversationId());
        values.put("short_id", c.getConversationShortId());
        values.put("type", c.getConversationType());
        values.put("inbox_type", c.getInboxType());
        values.put("ticket", c.getTicket());
        values.put("updated_time", c.getUpdatedTime());
        values.put("last_msg_index", c.getLastMessageIndex());
        values.put("last_msg_order_index", c.getLastMessageOrderIndex());
        values.put("read_index", c.getReadIndex());
        values.put("unread_count", c.getUnreadCount());
        values.put("badge_count", c.getBadgeCount());
        values.put("member_count", c.getMemberCount());
        values.put("is_member", c.isMember() ? 1 : 0);
        values.put("status", c.getStatus());
        values.put("is_local", c.isLocal() ? 1 : 0);
        values.put("is_stranger", c.isStranger() ? 1 : 0);
        values.put("draft_content", c.getDraftContent());
        values.put("draft_time", c.getDraftTime());
        values.put("local_ext", GsonUtil.GSON.toJson(c.getLocalExt()));
        return values;
    }

    /**
     * The cursor is closed before the related data are loaded, so only one cursor is open at a
     * time.
     */
    private static List<IMConversation> query(String sql, String[] args) {
        List<IMConversation> list = new ArrayList<>();
        ICursor cursor = IMDBProxy.getDb().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        for (IMConversation c : list) {
            c.setCoreInfo(IMConversationCoreDao.get(c.getConversationId()));
            c.setSettingInfo(IMConversationSettingDao.get(c.getConversationId()));
            // The member row is the one for IMClient's current uid, read at query time.
            c.setMember(IMConversationMemberDao.getMember(c.getConversationId(), com.bytedance.im.core.client.IMClient.inst().getUid()));
            c.setLastMessage(IMMsgDao.getLastShowMsg(c.getConversationId()));
        }
        return list;
    }

    private static IMConversation fromCursor(ICursor cur) {
        IMConversation c = new IMConversation();
        c.setConversationId(cur.getString(0));
        c.setConversationShortId(cur.getLong(1));
        c.setConversationType(cur.getInt(2));
        c.setInboxType(cur.getInt(3));
        c.setTicket(cur.getString(4));
        c.setUpdatedTime(cur.getLong(5));
        c.setLastMessageIndex(cur.getLong(6));
        c.setLastMessageOrderIndex(cur.getLong(7));
        c.setReadIndex(cur.getLong(8));
        c.setUnreadCount(cur.getLong(9));
        c.setBadgeCount(cur.getInt(10));
        c.setMemberCount(cur.getInt(11));
        // Flags are stored as 0 and 1; any nonzero value reads as true.
        c.setIsMember(cur.getInt(12) != 0);
        c.setStatus(cur.getInt(13));
        c.setLocal(cur.getInt(14) != 0);
        c.setStranger(cur.getInt(15) != 0);
        c.setDraftContent(cur.getString(16));
        c.setDraftTime(cur.getLong(17));
        // local_ext goes back through mapOf, so a missing or null value becomes an empty map.
        c.setLocalExt(IMMsgDao.mapOf(cur.getString(18)));
        return c;
    }
}
