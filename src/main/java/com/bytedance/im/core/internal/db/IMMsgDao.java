/*
 * Maps Message objects to rows of the msg table and back. toValues and fromCursor must agree with
 * COLUMNS on column order. Queries run through query and first, which read every row of a cursor
 * and then close it. Paging reads use order_index as a message's position in its conversation;
 * index_in_conversation is used only for the index bounds of sent messages. mapOf is shared with
 * the other DAOs of this package.
 */
package com.bytedance.im.core.internal.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.c.IMAttachment;
import com.bytedance.im.core.internal.db.base.IMDBProxy;
import com.bytedance.im.core.internal.db.wrapper.ICursor;
import com.bytedance.im.core.internal.utils.GsonUtil;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.proto.MessageStatus;
import com.bytedance.im.core.proto.ReferenceInfo;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages table: one row per message, keyed by uuid, listed per conversation by orderIndex.
 */
public final class IMMsgDao {
    /**
     * fromCursor reads these by position, from 0 for msg_uuid to 17 for attachments.
     */
    private static final String COLUMNS = "msg_uuid, msg_server_id, conversation_id, conversation_short_id, conversation_type, type,"
            + " content, ext, local_ext, created_time, index_in_conversation, order_index, sender, status, svr_status, deleted,"
            + " ref_msg, attachments";

    private IMMsgDao() {
    }

    /**
     * Inserts the message, or replaces the row of the same uuid.
     */
    public static boolean insertOrUpdateMessage(Message msg) {
        // -1 from SQLite means the write failed.
        return IMDBProxy.getDb().insertWithOnConflict("msg", null, toValues(msg), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public static boolean updateMessage(Message msg) {
        // Returns false when no row has this uuid; unlike insertOrUpdateMessage, it never adds a
        // row.
        return IMDBProxy.getDb().update("msg", toValues(msg), "msg_uuid = ?", new String[]{msg.getUuid()}) > 0;
    }

    public static boolean deleteMsg(String uuid) {
        return IMDBProxy.getDb().delete("msg", "msg_uuid = ?", new String[]{uuid}) > 0;
    }

    public static boolean deleteConversation(String conversationId) {
        return IMDBProxy.getDb().delete("msg", "conversation_id = ?", new String[]{conversationId}) > 0;
    }

    public static IMMessage getMsg(String uuid) {
        return first("SELECT " + COLUMNS + " FROM msg WHERE msg_uuid = ?", new String[]{uuid});
    }

    /**
     * The message with that server id; null for a null id or none found.
     */
    public static IMMessage getMsg(Long serverId) {
        if (serverId == null) {
            return null;
        }
        // The id is bound as text; first returns null when no row matches.
        return first("SELECT " + COLUMNS + " FROM msg WHERE msg_server_id = ?", new String[]{String.valueOf(serverId)});
    }

    /**
     * The newest message of the conversation that is shown: not deleted, not hidden.
     */
    public static IMMessage getLastShowMsg(String conversationId) {
        // Picks the highest order_index among rows that are not deleted and whose svr_status
        // equals MessageStatus.AVAILABLE.
        return first("SELECT " + COLUMNS + " FROM msg WHERE conversation_id = ? AND deleted = 0 AND svr_status = ?"
                + " ORDER BY order_index DESC LIMIT 1", new String[]{conversationId, String.valueOf(MessageStatus.AVAILABLE.getValue())});
    }

    /**
     * Up to limit shown messages of the conversation ordered before the given orderIndex
     * (Long.MAX_VALUE for the newest), oldest first.
     */
    public static List<IMMessage> getMessagesBefore(String conversationId, long beforeOrderIndex, int limit) {
        // DESC with LIMIT takes the rows closest below the bound, and the reverse puts them oldest
        // first. With order indexes 1 to 10, a bound of 8 and a limit of 3, the query gives 7, 6,
        // 5 and the result is 5, 6, 7.
        List<IMMessage> list = query("SELECT " + COLUMNS + " FROM msg WHERE conversation_id = ? AND deleted = 0 AND order_index < ?"
                + " ORDER BY order_index DESC LIMIT ?", new String[]{conversationId, String.valueOf(beforeOrderIndex), String.valueOf(limit)});
        Collections.reverse(list);
        return list;
    }

    /**
     * Up to limit shown messages of the conversation ordered after the given orderIndex, oldest first.
     */
    public static List<IMMessage> getMessagesAfter(String conversationId, long afterOrderIndex, int limit) {
        // ASC with LIMIT already gives the nearest rows above the bound, oldest first.
        return query("SELECT " + COLUMNS + " FROM msg WHERE conversation_id = ? AND deleted = 0 AND order_index > ?"
                + " ORDER BY order_index ASC LIMIT ?", new String[]{conversationId, String.valueOf(afterOrderIndex), String.valueOf(limit)});
    }

    public static long getMaxIndex(String conversationId) {
        // Returns the highest index_in_conversation among the conversation's messages that have a
        // server id.
        return indexBound("MAX", conversationId);
    }

    /**
     * The lowest index of a stored, sent message of the conversation; 0 when none.
     */
    public static long getMinIndex(String conversationId) {
        return indexBound("MIN", conversationId);
    }

    private static long indexBound(String fn, String conversationId) {
        // fn is only MAX or MIN, passed by the two callers; msg_server_id > 0 leaves out messages
        // that have no server id yet.
        ICursor cursor = IMDBProxy.getDb().rawQuery("SELECT " + fn + "(index_in_conversation) FROM msg WHERE conversation_id = ?"
                + " AND msg_server_id > 0", new String[]{conversationId});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    /**
     * Moves the conversation's messages from orderIndex on by delta, making room before them.
     */
    public static boolean addOrderIndex(String conversationId, long delta, long fromOrderIndex) {
        // Shifts every row at or above fromOrderIndex. With delta 2 and from 5, rows at 5 and 6
        // move to 7 and 8, leaving 5 and 6 free for new messages. The method returns true whatever
        // the update matched.
        IMDBProxy.getDb().execSQL("UPDATE msg SET order_index = order_index + ? WHERE conversation_id = ? AND order_index >= ?",
                new Object[]{delta, conversationId, fromOrderIndex});
        return true;
    }

    private static ContentValues toValues(Message msg) {
        ContentValues values = new ContentValues();
        values.put("msg_uuid", msg.getUuid());
        values.put("msg_server_id", msg.getMsgId());
        values.put("conversation_id", msg.getConversationId());
        values.put("conversation_short_id", msg.getConversationShortId());
        values.put("conversation_type", msg.getConversationType());
        values.put("type", msg.getMsgType());
        values.put("content", msg.getContent());
        // Gson writes a null map as the text null, which mapOf reads back as an empty map.
        values.put("ext", GsonUtil.GSON.toJson(msg.getExt()));
        values.put("local_ext", GsonUtil.GSON.toJson(msg.getLocalExt()));
        values.put("created_time", msg.getCreatedAt());
        values.put("index_in_conversation", msg.getIndex());
        values.put("order_index", msg.getOrderIndex());
        values.put("sender", msg.getSender());
        values.put("status", msg.getMsgStatus());
        values.put("svr_status", msg.getSvrStatus());
        values.put("deleted", msg.isDeleted() ? 1 : 0);
        // The reference is stored as protobuf bytes from ReferenceInfo.ADAPTER; without a
        // reference the column holds null.
        values.put("ref_msg", msg.getRefMsg() == null ? null : ReferenceInfo.ADAPTER.encode(msg.getRefMsg()));
        values.put("attachments", GsonUtil.GSON.toJson(msg.getAttachments()));
        return values;
    }

    private static IMMessage first(String sql, String[] args) {
        List<IMMessage> list = query(sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<IMMessage> query(String sql, String[] args) {
        List<IMMessage> list = new ArrayList<>();
        ICursor cursor = IMDBProxy.getDb().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static IMMessage fromCursor(ICursor c) {
        IMMessage msg = new IMMessage();
        msg.setUuid(c.getString(0));
        msg.setMsgId(c.getLong(1));
        msg.setConversationId(c.getString(2));
        msg.setConversationShortId(c.getLong(3));
        msg.setConversationType(c.getInt(4));
        msg.setMsgType(c.getInt(5));
        msg.setContent(c.getString(6));
        msg.setExt(mapOf(c.getString(7)));
        msg.setLocalExt(mapOf(c.getString(8)));
        msg.setCreatedAt(c.getLong(9));
        msg.setIndex(c.getLong(10));
        msg.setOrderIndex(c.getLong(11));
        msg.setSender(c.getLong(12));
        msg.setMsgStatus(c.getInt(13));
        msg.setSvrStatus(c.getInt(14));
        msg.setDeleted(c.getInt(15) != 0);
        byte[] ref = c.getBlob(16);
        // A null blob leaves refMsg unset. A blob that fails to decode does the same, because the
        // IOException is dropped.
        if (ref != null) {
            try {
                msg.setRefMsg(ReferenceInfo.ADAPTER.decode(ref));
            } catch (IOException ignored) {
            }
        }
        // Reads the attachments back from the JSON written by toValues; Gson gives null for a null
        // column value.
        List<IMAttachment> attachments = GsonUtil.GSON.fromJson(c.getString(17), new TypeToken<List<IMAttachment>>() { }.getType());
        msg.setAttachments(attachments);
        return msg;
    }

    static Map<String, String> mapOf(String json) {
        // Both a null json and the text null end in an empty HashMap, so callers always get a map.
        Map<String, String> map = json == null ? null : GsonUtil.GSON.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
        return map == null ? new HashMap<>() : map;
    }
}
