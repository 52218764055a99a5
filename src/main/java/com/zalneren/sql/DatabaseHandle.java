/*
 * Pairs one SQLite database file path with the SQLiteDatabase opened on it. open or openReadOnly
 * must run before getDatabase, getWritableDatabase or close, because database stays null until
 * then. Log prefixes combine the handle's id with the calling thread's name and id. Every method
 * except the constructor and the two getters first asks PatchProxy for a replacement and returns
 * early when one handles the call.
 */
package com.zalneren.sql;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class DatabaseHandle {
    public static ChangeQuickRedirect redirect;
    final int databaseId;
    SQLiteDatabase database;
    final int flags;
    final boolean singleInstance;
    final String path;
    boolean busy;

    DatabaseHandle(String path, int databaseId, boolean singleInstance, int flags) {
        this.path = path;
        this.singleInstance = singleInstance;
        this.databaseId = databaseId;
        this.flags = flags;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public SQLiteDatabase getWritableDatabase() {
        return database;
    }

    public void close() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 69006).isSupported) {
            return;
        }
        database.close();
    }

    public void open() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 69005).isSupported) {
            return;
        }
        // CREATE_IF_NECESSARY creates the file if missing and
        // opens it read-write.
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    public void openReadOnly() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 69001).isSupported) {
            return;
        }
        // OPEN_READONLY does not create a missing file. Passing this handler replaces the
        // platform's default corruption handler, so a corrupt file is left in place.
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
            }
        });
    }

    String getLogPrefix() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 69000);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // For example, handle 3 on a thread named worker with id 42 gives "[3,worker(42)] ".
        return "[" + getThreadLogId() + "] ";
    }

    String getThreadLogId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 69004);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Thread thread = Thread.currentThread();
        return databaseId + "," + thread.getName() + "(" + thread.getId() + ")";
    }

    static void deleteDatabase(String path) {
        if (PatchProxy.proxy(new Object[]{path}, null, redirect, true, 69002).isSupported) {
            return;
        }
        // SQLiteDatabase.deleteDatabase also removes the journal and other companion files next to
        // the database file.
        SQLiteDatabase.deleteDatabase(new File(path));
    }

}
