/*
 * Holds one writable SQLite database per logged-in user and hands it out through getDb(),
 * reopening it whenever the client reports a different uid. startTransaction and endTransaction
 * count the transactions open across all threads. While that count is above zero, the database is
 * not switched to a new uid and is not closed. A close() asked for in that time is carried out by
 * the last endTransaction. All shared state is guarded by the class lock, but the begin, commit
 * and rollback calls run outside it.
 */
package com.bytedance.im.core.internal.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.db.wrapper.ISQLiteDatabase;
import com.bytedance.im.core.internal.db.wrapper.impl.sqlite.SQLiteDatabaseImpl;
import com.bytedance.im.core.internal.utils.IMLog;

/**
 * The IM database of the logged-in user ("im_<uid>.db"), opened with Android's SQLite through the
 * wrapper, and its transactions. A new user gets a new database; close() drops the open one.
 */
public final class IMDBProxy {
    /**
     * Schema version handed to SQLiteOpenHelper. A new file runs onCreate, and the helper calls
     * onUpgrade only when this number is higher than the version stored in an existing file.
     */
    private static final int VERSION = 1;
    private static Helper helper;
    /**
     * The uid whose file db points at, or -1 when nothing is open.
     */
    private static long openUid = -1;
    private static ISQLiteDatabase db;
    /**
     * Transactions begun through startTransaction and not yet ended, counted over all threads.
     * getDb and close read it under the class lock.
     */
    private static int openTransactions;
    /**
     * Set when close() is asked for during a transaction. transactionEnded carries out that close
     * once the count falls to zero.
     */
    private static boolean closePending;

    private IMDBProxy() {
    }

    /**
     * Reopens when nothing is open, or when the client's uid differs from openUid and no
     * transaction runs. Example: im_5.db is open with one transaction and the uid is now 7, so the
     * caller still gets im_5.db. Once that transaction ends, the next call closes im_5.db and
     * opens im_7.db.
     */
    public static synchronized ISQLiteDatabase getDb() {
        long uid = IMClient.inst().getUid();
        if (db == null || (uid != openUid && openTransactions == 0)) {
            close();
            helper = new Helper(IMClient.inst().getContext(), "im_" + uid + ".db");
            // getWritableDatabase creates the file and runs onCreate on first use. If it throws,
            // helper is left set but db stays null, so the next call closes that helper and tries
            // again.
            db = new SQLiteDatabaseImpl(helper.getWritableDatabase());
            openUid = uid;
        }
        return db;
    }

    public static synchronized void close() {
        // An open transaction keeps its database: the last endTransaction closes it.
        if (openTransactions > 0) {
            closePending = true;
            return;
        }
        // Closing the helper closes the SQLiteDatabase it opened. Clearing db and openUid makes
        // the next getDb() open a fresh one.
        closePending = false;
        if (helper != null) {
            helper.close();
        }
        helper = null;
        db = null;
        openUid = -1;
    }

    /**
     * Pair each call with exactly one endTransaction, or the count never returns to zero.
     */
    public static void startTransaction(String tag) {
        IMLog.dbFlow("start transaction " + tag);
        ISQLiteDatabase database;
        // getDb and the increment share one lock, so no close or uid switch can slip in between
        // picking the database and marking it in use.
        synchronized (IMDBProxy.class) {
            database = getDb();
            openTransactions++;
        }
        try {
            // Kept outside the class lock, so a begin that waits on the database does not also
            // hold up getDb and endTransaction in other threads.
            database.beginTransaction();
        } catch (RuntimeException e) {
            // A begin that failed opened no transaction, so the count is taken back (running any
            // pending close) before the exception goes on.
            transactionEnded();
            throw e;
        }
    }

    public static void endTransaction(String tag) {
        endTransaction(tag, true);
    }

    /**
     * Commits when success, else rolls back.
     */
    public static void endTransaction(String tag, boolean success) {
        IMLog.dbFlow("end transaction " + tag + " " + success);
        ISQLiteDatabase database;
        synchronized (IMDBProxy.class) {
            // Reads db rather than calling getDb(). While a counted transaction is open, getDb()
            // and close() leave db as it is, so this is the database startTransaction began on.
            database = db;
        }
        try {
            if (success) {
                // Marking success before endTransaction is what makes the transaction commit; with
                // success false, the end rolls it back.
                database.setTransactionSuccessful();
            }
            database.endTransaction();
        } finally {
            // In finally, so the count drops even when committing throws; otherwise the database
            // could never switch users or close again.
            transactionEnded();
        }
    }

    private static synchronized void transactionEnded() {
        openTransactions--;
        if (openTransactions == 0 && closePending) {
            close();
        }
    }

    /**
     * onCreate builds every table and the message index the first time a user's file is created.
     */
    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE conversation_list (conversation_id TEXT PRIMARY KEY, short_id INTEGER, type INTEGER,"
                    + " inbox_type INTEGER, ticket TEXT, updated_time INTEGER, last_msg_index INTEGER, last_msg_order_index INTEGER,"
                    + " read_index INTEGER, unread_count INTEGER, badge_count INTEGER, member_count INTEGER, is_member INTEGER,"
                    + " status INTEGER, is_local INTEGER, is_stranger INTEGER, in_box INTEGER, draft_content TEXT, draft_time INTEGER,"
                    + " local_ext TEXT)");
            db.execSQL("CREATE TABLE conversation_core (conversation_id TEXT PRIMARY KEY, version INTEGER, name TEXT, description TEXT,"
                    + " icon TEXT, notice TEXT, owner INTEGER, sec_owner TEXT, ext TEXT)");
            db.execSQL("CREATE TABLE conversation_setting (conversation_id TEXT PRIMARY KEY, version INTEGER, stick_top INTEGER,"
                    + " mute INTEGER, favorite INTEGER, push_status INTEGER, ext TEXT)");
            db.execSQL("CREATE TABLE participant (conversation_id TEXT, user_id INTEGER, role INTEGER, alias TEXT, sort_order INTEGER,"
                    + " sec_uid TEXT, PRIMARY KEY (conversation_id, user_id))");
            db.execSQL("CREATE TABLE msg (msg_uuid TEXT PRIMARY KEY, msg_server_id INTEGER, conversation_id TEXT, conversation_short_id INTEGER,"
                    + " conversation_type INTEGER, type INTEGER, content TEXT, ext TEXT, local_ext TEXT, created_time INTEGER,"
                    + " index_in_conversation INTEGER, order_index INTEGER, sender INTEGER, status INTEGER, svr_status INTEGER,"
                    + " deleted INTEGER, ref_msg BLOB, attachments TEXT)");
            // Lets a query for one conversation's messages ordered by order_index use this index
            // instead of scanning all of msg.
            db.execSQL("CREATE INDEX msg_conversation ON msg (conversation_id, order_index)");
            db.execSQL("CREATE TABLE mention (msg_uuid TEXT PRIMARY KEY, conversation_id TEXT, uid INTEGER)");
            db.execSQL("CREATE TABLE conversation_kv (conversation_id TEXT, k TEXT, v TEXT, PRIMARY KEY (conversation_id, k))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
