/*
 * Extends SQLiteOpenHelper with two synchronized helpers. transaction runs a block inside a write
 * transaction and reports whether it succeeded. rawQuery runs a SQL query and maps the cursor
 * through a block, returning a default on any error. Each call opens the database, logs when it
 * begins, closes the database in finally, and logs the elapsed time. Because both helpers lock the
 * same instance, calls are serialized. Subclasses still supply onCreate, and onUpgrade does
 * nothing unless a patch handles it.
 */
package com.tt.miniapp.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * <pre>
 * Description:提供数据库帮助类
</pre> *
 */
abstract class BaseDaoHelper : SQLiteOpenHelper {
    private val TAG = "BaseDaoHelper"


    constructor(context: Context, path: String, factory: SQLiteDatabase.CursorFactory?, version: Int) : super(context, path, factory, version) {}

    /**
     * Apart from the patch check this is empty, so a version bump leaves existing tables as they
     * are.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any>(db, oldVersion, newVersion), this, changeQuickRedirect, false, 72109).isSupported) {
            return
        }
    }

    /**
     * 数据事务操作
     * 操作代码块没有异常抛出会自动调用setTransactionSuccessful方法
     *
     * @param block 操作数据库脚本代码块
     */
    @Synchronized
    fun transaction(block: (SQLiteDatabase) -> Unit): Boolean {
        val patchMethodReturn = com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any>(block), this, changeQuickRedirect, false, 72110)
        if (patchMethodReturn.isSupported) {
            return patchMethodReturn.result as Boolean
        }
        var db: SQLiteDatabase? = null
        var result = false
        BdpLogger.i(TAG, "transaction begin")
        val t = System.currentTimeMillis()

        try {
            db = writableDatabase
            // If opening the database throws, db stays null and finally skips endTransaction and
            // close.
            db!!.beginTransaction()
            block(db)
            // This line is reached only when block returns normally; a throw skips it, so
            // endTransaction rolls the work back.
            db.setTransactionSuccessful()
            result = true
        } catch (throwable: Throwable) {
            BdpLogger.e(TAG, throwable)
            result = false
        } finally {
            try {
                // endTransaction runs before close, and a failure in either is logged and
                // swallowed so the timing log still runs.
                db?.endTransaction()
                db?.close()
            } catch (throwable: Throwable) {
                BdpLogger.e(TAG, throwable)
            }

            BdpLogger.i(TAG, "transaction end", System.currentTimeMillis() - t)
        }

        return result
    }

    /**
     * 数据查询操作
     *
     * @param default 异常默认返回值
     * @param block   操作数据库脚本代码块
     */
    @Synchronized
    fun <T> rawQuery(sql: String, default: T, block: (Cursor) -> T): T {
        val patchMethodReturn = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(sql, default, block), this, changeQuickRedirect, false, 72108)
        if (patchMethodReturn.isSupported) {
            return patchMethodReturn.result as T
        }
        var db: SQLiteDatabase? = null
        // result starts as default, so a failure before block runs still yields default.
        var result = default
        var cursor: Cursor? = null
        BdpLogger.i(TAG, "query begin")
        val t = System.currentTimeMillis()
        try {
            db = readableDatabase
            // No bind arguments are passed, so any values must already be written into sql.
            cursor = db!!.rawQuery(sql, null)
            // block must read everything it needs before returning, because the cursor and
            // database are closed in finally.
            result = block(cursor!!)
        } catch (throwable: Throwable) {
            BdpLogger.e(TAG, throwable)
            result = default
        } finally {
            try {
                cursor?.close()
                db?.close()
            } catch (throwable: Throwable) {
                BdpLogger.e(TAG, throwable)
            }
            BdpLogger.i(TAG, "query end", System.currentTimeMillis() - t)
        }
        return result
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
