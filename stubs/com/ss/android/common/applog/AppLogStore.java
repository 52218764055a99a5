// Stand-in for the AppLog SDK's store: sessions, events, page ends and misc logs in SQLite until the
// writer packs them into a log and the server takes it.
package com.ss.android.common.applog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLogStore extends SQLiteOpenHelper {
    private static AppLogStore instance;

    /** What pack() put into one log: the log and the last row id of each table in it. */
    public static class Packed {
        public JSONObject log;
        public long maxEventId;
        public long maxPageId;
        public long maxMiscId;
    }

    private AppLogStore(Context context) {
        super(context, "ss_app_log.db", null, 1);
    }

    public static synchronized AppLogStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppLogStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE session (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, ts INTEGER, pause_time INTEGER,"
                + " duration INTEGER, app_version TEXT, version_code INTEGER, non_page INTEGER, event_index INTEGER)");
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, category TEXT, tag TEXT,"
                + " label TEXT, value INTEGER, ext_value INTEGER, ext_json TEXT, ts INTEGER, event_index INTEGER, user_id INTEGER)");
        db.execSQL("CREATE TABLE page (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, name TEXT, duration INTEGER, ts INTEGER)");
        db.execSQL("CREATE TABLE misc_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, log_type TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insertSession(Session s) {
        ContentValues v = new ContentValues();
        v.put("uuid", s.uuid);
        v.put("ts", s.timestamp);
        v.put("pause_time", s.pauseTime);
        v.put("duration", s.duration);
        v.put("app_version", s.appVersion);
        v.put("version_code", s.versionCode);
        v.put("non_page", s.nonPage ? 1 : 0);
        v.put("event_index", s.eventIndex);
        return getWritableDatabase().insert("session", null, v);
    }

    public synchronized Session loadLastSession(long afterId) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT _id, uuid, ts, pause_time, duration, non_page FROM session WHERE _id > ? ORDER BY _id DESC LIMIT 1",
                new String[]{String.valueOf(afterId)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            Session s = new Session();
            s.id = c.getLong(0);
            s.uuid = c.getString(1);
            s.timestamp = c.getLong(2);
            s.pauseTime = c.getLong(3);
            s.duration = c.getInt(4);
            s.nonPage = c.getInt(5) != 0;
            return s;
        }
    }

    public synchronized long insertEvent(EventData e) {
        ContentValues v = new ContentValues();
        v.put("session_id", e.sessionId);
        v.put("category", e.category);
        v.put("tag", e.tag);
        v.put("label", e.label);
        v.put("value", e.value);
        v.put("ext_value", e.extValue);
        v.put("ext_json", e.extJson);
        v.put("ts", e.timestamp);
        v.put("event_index", e.eventIndex);
        v.put("user_id", e.userId);
        return getWritableDatabase().insert("event", null, v);
    }

    public synchronized long insertPage(PageEndEvent e, long time) {
        ContentValues v = new ContentValues();
        v.put("session_id", e.sessionId);
        v.put("name", e.name);
        v.put("duration", e.duration);
        v.put("ts", time);
        return getWritableDatabase().insert("page", null, v);
    }

    public synchronized long insertMiscLog(long sessionId, String logType, String data) {
        ContentValues v = new ContentValues();
        v.put("session_id", sessionId);
        v.put("log_type", logType);
        v.put("data", data);
        return getWritableDatabase().insert("misc_log", null, v);
    }

    /** Packs every stored event, page end and misc log into one log; null when there is none. */
    public synchronized Packed pack(JSONObject header) throws JSONException {
        SQLiteDatabase db = getReadableDatabase();
        Packed p = new Packed();
        JSONArray v1 = new JSONArray();
        JSONArray v3 = new JSONArray();
        try (Cursor c = db.rawQuery("SELECT e._id, e.category, e.tag, e.label, e.value, e.ext_value, e.ext_json, e.ts,"
                + " e.event_index, e.user_id, s.uuid FROM event e LEFT JOIN session s ON e.session_id = s._id ORDER BY e._id", null)) {
            while (c.moveToNext()) {
                p.maxEventId = c.getLong(0);
                JSONObject params = c.isNull(6) ? new JSONObject() : new JSONObject(c.getString(6));
                JSONObject item = new JSONObject();
                if ("event_v3".equals(c.getString(1))) {
                    item.put("event", c.getString(2));
                    item.put("params", params);
                    v3.put(item);
                } else {
                    item = params;
                    item.put("category", c.getString(1));
                    item.put("tag", c.getString(2));
                    item.put("label", c.getString(3));
                    item.put("value", c.getLong(4));
                    item.put("ext_value", c.getLong(5));
                    v1.put(item);
                }
                item.put("local_time_ms", c.getLong(7));
                item.put("datetime", AppLog.formatDate(c.getLong(7)));
                item.put("tea_event_index", c.getLong(8));
                item.put("user_id", c.getLong(9));
                item.put("session_id", c.getString(10));
            }
        }
        JSONArray pages = new JSONArray();
        try (Cursor c = db.rawQuery("SELECT p._id, p.name, p.duration, p.ts, s.uuid FROM page p"
                + " LEFT JOIN session s ON p.session_id = s._id ORDER BY p._id", null)) {
            while (c.moveToNext()) {
                p.maxPageId = c.getLong(0);
                JSONObject item = new JSONObject();
                item.put("category", "umeng");
                item.put("tag", "page_end");
                item.put("label", c.getString(1));
                item.put("value", c.getInt(2));
                item.put("datetime", AppLog.formatDate(c.getLong(3)));
                item.put("session_id", c.getString(4));
                v1.put(item);
            }
        }
        JSONArray misc = new JSONArray();
        try (Cursor c = db.rawQuery("SELECT _id, log_type, data FROM misc_log ORDER BY _id", null)) {
            while (c.moveToNext()) {
                p.maxMiscId = c.getLong(0);
                JSONObject item = new JSONObject(c.getString(2));
                item.put("log_type", c.getString(1));
                misc.put(item);
            }
        }
        if (v1.length() == 0 && v3.length() == 0 && misc.length() == 0) {
            return null;
        }
        p.log = new JSONObject();
        p.log.put("magic_tag", "ss_app_log");
        p.log.put("header", header);
        if (v1.length() > 0) p.log.put("event", v1);
        if (v3.length() > 0) p.log.put("event_v3", v3);
        if (misc.length() > 0) p.log.put("log_data", misc);
        return p;
    }

    /** Drops what a sent log held. */
    public synchronized void onSent(Packed p) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("event", "_id <= ?", new String[]{String.valueOf(p.maxEventId)});
        db.delete("page", "_id <= ?", new String[]{String.valueOf(p.maxPageId)});
        db.delete("misc_log", "_id <= ?", new String[]{String.valueOf(p.maxMiscId)});
    }

    /** Drops events older than AppLog.expireMs. */
    public synchronized void cleanUp() {
        String before = String.valueOf(System.currentTimeMillis() - AppLog.expireMs);
        getWritableDatabase().delete("event", "ts < ?", new String[]{before});
        getWritableDatabase().delete("page", "ts < ?", new String[]{before});
    }

    public synchronized void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        for (String t : new String[]{"event", "page", "misc_log", "session"}) {
            db.delete(t, null, null);
        }
    }
}
