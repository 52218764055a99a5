/*
 * Saves and loads one core row per conversation id in conversation_core. Writes replace the whole
 * row. Reads rebuild the model column by column, with ext stored as Gson JSON and read back
 * through IMMsgDao.mapOf.
 */
package com.bytedance.im.core.internal.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.im.core.internal.db.base.IMDBProxy;
import com.bytedance.im.core.internal.db.wrapper.ICursor;
import com.bytedance.im.core.internal.utils.GsonUtil;
import com.bytedance.im.core.model.ConversationCore;

/**
 * The shared core of each conversation.
 */
public final class IMConversationCoreDao {
    private IMConversationCoreDao() {
    }

    public static boolean insertOrUpdate(ConversationCore core) {
        // Without an id there is no key to write under, so nothing is stored and false is
        // returned.
        if (core == null || core.getConversationId() == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("conversation_id", core.getConversationId());
        values.put("version", core.getVersion());
        values.put("name", core.getName());
        values.put("description", core.getDesc());
        values.put("icon", core.getIcon());
        values.put("notice", core.getNotice());
        values.put("owner", core.getOwner());
        values.put("sec_owner", core.getSecOwner());
        // Gson writes a null ext as the text null, which mapOf later turns into an empty map.
        values.put("ext", GsonUtil.GSON.toJson(core.getExt()));
        // A conflicting row is replaced as a whole, so every field comes from this core; -1 from
        // SQLite means the insert failed.
        return IMDBProxy.getDb().insertWithOnConflict("conversation_core", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public static ConversationCore get(String conversationId) {
        ICursor c = IMDBProxy.getDb().rawQuery("SELECT version, name, description, icon, notice, owner, sec_owner, ext"
                + " FROM conversation_core WHERE conversation_id = ?", new String[]{conversationId});
        try {
            // No row for the id gives null, not an empty core.
            if (!c.moveToFirst()) {
                return null;
            }
            ConversationCore core = new ConversationCore();
            core.setConversationId(conversationId);
            // Column indexes follow the SELECT list: 0 is version and 7 is ext.
            core.setVersion(c.getLong(0));
            core.setName(c.getString(1));
            core.setDesc(c.getString(2));
            core.setIcon(c.getString(3));
            core.setNotice(c.getString(4));
            core.setOwner(c.getLong(5));
            core.setSecOwner(c.getString(6));
            core.setExt(IMMsgDao.mapOf(c.getString(7)));
            return core;
        } finally {
            c.close();
        }
    }
}
