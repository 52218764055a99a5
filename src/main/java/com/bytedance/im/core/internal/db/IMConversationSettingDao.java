/*
 * Saves and loads the conversation_setting row for each conversation id. The flags stick_top, mute
 * and favorite are stored as 0 or 1, and ext as Gson JSON. Writes replace the whole row; get
 * returns null when there is no row.
 */
package com.bytedance.im.core.internal.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.im.core.internal.db.base.IMDBProxy;
import com.bytedance.im.core.internal.db.wrapper.ICursor;
import com.bytedance.im.core.internal.utils.GsonUtil;
import com.bytedance.im.core.model.ConversationSetting;

/**
 * The current user's settings of each conversation.
 */
public final class IMConversationSettingDao {
    private IMConversationSettingDao() {
    }

    public static boolean insertOrUpdate(ConversationSetting setting) {
        // No id means no key, so nothing is written and false is returned.
        if (setting == null || setting.getConversationId() == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("conversation_id", setting.getConversationId());
        values.put("version", setting.getVersion());
        values.put("stick_top", setting.isStickTop() ? 1 : 0);
        values.put("mute", setting.isMute() ? 1 : 0);
        values.put("favorite", setting.isFavorite() ? 1 : 0);
        values.put("push_status", setting.getPushStatus());
        values.put("ext", GsonUtil.GSON.toJson(setting.getExt()));
        // -1 from SQLite means the write failed; otherwise any conflicting row has been replaced.
        return IMDBProxy.getDb().insertWithOnConflict("conversation_setting", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public static ConversationSetting get(String conversationId) {
        ICursor c = IMDBProxy.getDb().rawQuery("SELECT version, stick_top, mute, favorite, push_status, ext"
                + " FROM conversation_setting WHERE conversation_id = ?", new String[]{conversationId});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ConversationSetting setting = new ConversationSetting();
            setting.setConversationId(conversationId);
            setting.setVersion(c.getLong(0));
            // Any nonzero stored value reads as true.
            setting.setStickTop(c.getInt(1) != 0);
            setting.setMute(c.getInt(2) != 0);
            setting.setFavorite(c.getInt(3) != 0);
            setting.setPushStatus(c.getInt(4));
            // ext is read through IMMsgDao.mapOf, so a null or missing ext comes back as an empty
            // map.
            setting.setExt(IMMsgDao.mapOf(c.getString(5)));
            return setting;
        } finally {
            c.close();
        }
    }
}
