/*
 * Stores cookies in a SQLite table named cookies, one row per unique domain, name and path, with
 * expiry, flags and creation and last-access times held as integers. Writes (clear, cleanExpires,
 * both prune overloads, update and updateLastAccessTime) run their SQL inside the inherited
 * transaction helper. Reads go through rawQuery and turn each row into a MiniAppCookie with
 * buildMiniAppCookie. Every method, and each lambda handed to those helpers, first calls
 * PatchProxy.proxy with its arguments and a numeric id. When isSupported is true, it returns the
 * proxy's result instead of running its own body.
 */
package com.bytedance.bdp.app.miniapp.business.net.cookie

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.database.BaseDaoHelper

/**
 * Hands context, path and version 1 to BaseDaoHelper; onCreate below defines the only table.
 */
class MiniAppCookieDao(context: Context, path: String) : BaseDaoHelper(context, path, null, 1) {

  override fun onCreate(db: SQLiteDatabase) {
    // When the proxy reports isSupported, the table is not created here; the same early-return
    // pattern guards each method below.
    if (PatchProxy.proxy(arrayOf<Any?>(db), this, changeQuickRedirect, false, 9380).isSupported) {
      return
    }
    try {
      // UNIQUE (domain, name, path) makes those three columns a cookie's identity, so the replace
      // into in update overwrites a matching row (giving it a new id) instead of adding a
      // duplicate.
      db.execSQL("CREATE TABLE cookies(id integer primary key autoincrement,name TEXT NOT NULL,value TEXT NOT NULL,domain TEXT NOT NULL,version INTEGER NOT NULL DEFAULT 1,expires_utc INTEGER NOT NULL,path TEXT NOT NULL,is_secure INTEGER NOT NULL,is_httponly INTEGER NOT NULL,is_persistent INTEGER NOT NULL DEFAULT 1,host_only INTEGER NOT NULL DEFAULT 1,creation_utc INTEGER NOT NULL,last_access_utc INTEGER NOT NULL,UNIQUE (domain, name, path));")
    } catch (e: SQLException) {
      // A failed CREATE is logged and not rethrown.
      BdpLogger.e(TAG, e)
    }
  }

  fun clear(): Boolean {
    val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9387)
    if (patchResult.isSupported) return patchResult.result as Boolean
    val sql = "delete from cookies"
    BdpLogger.i(TAG, sql)
    // Deletes every row; the Boolean comes from the transaction helper, while the block itself
    // returns Unit either way.
    return transaction {
      val patchResult2 = PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 9370)
      if (patchResult2.isSupported) patchResult2.result as Unit else it.execSQL(sql)
    }
  }

  fun count(): Long {
    val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9381)
    // The proxy result arrives as a boxed java.lang.Long and is unboxed here.
    if (patchResult.isSupported) return (patchResult.result as java.lang.Long).toLong()
    val sql = "select count(*) from cookies"
    BdpLogger.i(TAG, sql)
    return rawQuery(sql, 0L) {
      val patchResult2 = PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 9372)
      if (patchResult2.isSupported) return@rawQuery patchResult2.result as Long
      // count(*) always yields exactly one row, so reading column 0 of the first row gives the
      // total, 0 for an empty table.
      it.moveToFirst()
      val count = it.getLong(0)
      BdpLogger.i(TAG, "count result", count)
      it.close()
      return@rawQuery count
    }
  }

  /**
   * Counts rows whose domain equals the argument exactly, with no subdomain matching; for example,
   * o'x becomes the literal 'o''x'.
   */
  fun count(domain: String): Long {
    val patchResult = PatchProxy.proxy(arrayOf(domain), this, changeQuickRedirect, false, 9382)
    if (patchResult.isSupported) return (patchResult.result as java.lang.Long).toLong()
    // quotes are doubled so the domain stays a single SQL literal
    val sql = "select count(*) from cookies where domain='${domain.replace("'", "''")}'"
    BdpLogger.i(TAG, sql)
    return rawQuery(sql, 0L) {
      val patchResult2 = PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 9371)
      if (patchResult2.isSupported) return@rawQuery patchResult2.result as Long
      it.moveToFirst()
      val count = it.getLong(0)
      BdpLogger.i(TAG, "count $domain result", count)
      return@rawQuery count
    }
  }

  fun all(): List<MiniAppCookie> {
    val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9386)
    if (patchResult.isSupported) return patchResult.result as List<MiniAppCookie>
    val sql = "select * from cookies"
    BdpLogger.i(TAG, sql)
    return rawQuery(sql, emptyList()) { cursor ->
      val patchResult2 = PatchProxy.proxy(arrayOf(cursor), this, changeQuickRedirect, false, 9368)
      if (patchResult2.isSupported) patchResult2.result as ArrayList<MiniAppCookie>
      else ArrayList<MiniAppCookie>().apply {
        // A fresh cursor sits before the first row, so this loop visits every row and yields an
        // empty list for an empty table.
        while (cursor.moveToNext()) {
          add(buildMiniAppCookie(cursor))
        }
      }
    }
  }

  fun findNotExpired(): List<MiniAppCookie> {
    val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9390)
    if (patchResult.isSupported) return patchResult.result as List<MiniAppCookie>
    // Keeps rows whose expiry, in epoch milliseconds, is later than now, plus any negative expiry;
    // at now=1000, a row with 500 is left out, while 2000 or -1 is returned.
    val sql = "select * from cookies where expires_utc>${System.currentTimeMillis()} or expires_utc<0"
    BdpLogger.i(TAG, sql)
    return rawQuery(sql, emptyList()) { cursor ->
      val patchResult2 = PatchProxy.proxy(arrayOf(cursor), this, changeQuickRedirect, false, 9373)
      if (patchResult2.isSupported) patchResult2.result as ArrayList<MiniAppCookie>
      else ArrayList<MiniAppCookie>().apply {
        while (cursor.moveToNext()) {
          add(buildMiniAppCookie(cursor))
        }
      }
    }
  }

  fun cleanExpires(): Boolean {
    val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9378)
    if (patchResult.isSupported) return patchResult.result as Boolean
    // Removes every row with is_persistent other than 1, whatever its expiry, and any row expiring
    // before now; unlike findNotExpired, a negative expiry is below now, so a persistent row with
    // -1 is deleted here.
    val sql = "delete from cookies where is_persistent<>1 or expires_utc<${System.currentTimeMillis()}"
    BdpLogger.i(TAG, sql)
    return transaction {
      val patchResult2 = PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 9369)
      if (patchResult2.isSupported) patchResult2.result as Unit else it.execSQL(sql)
    }
  }

  fun prune(domain: String, keepCount: Int): Boolean {
    val patchResult = PatchProxy.proxy(arrayOf(domain, keepCount), this, changeQuickRedirect, false, 9379)
    if (patchResult.isSupported) return patchResult.result as Boolean
    // Keeps the keepCount most recently accessed rows of domain and deletes the rest of that
    // domain only: with 5 rows and keepCount 3, the two with the oldest last_access_utc go, and
    // keepCount 0 empties the domain. Domain is bound twice, for the outer and the inner query.
    val sql = "delete from cookies where domain=? and id not in (select id from cookies where domain=? order by last_access_utc desc limit $keepCount)"
    BdpLogger.i(TAG, sql)
    return transaction {
      val patchResult2 = PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 9374)
      if (patchResult2.isSupported) patchResult2.result as Unit else it.execSQL(sql, arrayOf<Any>(domain, domain))
    }
  }

  fun prune(keepCount: Int): Boolean {
    val patchResult = PatchProxy.proxy(arrayOf(keepCount), this, changeQuickRedirect, false, 9389)
    if (patchResult.isSupported) return patchResult.result as Boolean
    // Same rule across the whole table: only the keepCount most recently accessed rows survive,
    // regardless of domain.
    val sql = "delete from cookies where id not in (select id from cookies order by last_access_utc desc limit $keepCount)"
    BdpLogger.i(TAG, sql)
    return transaction {
      val patchResult2 = PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 9375)
      if (patchResult2.isSupported) patchResult2.result as Unit else it.execSQL(sql)
    }
  }

  fun update(cookies: List<MiniAppCookie>): Boolean {
    val patchResult = PatchProxy.proxy(arrayOf(cookies), this, changeQuickRedirect, false, 9385)
    if (patchResult.isSupported) return patchResult.result as Boolean
    // Together with UNIQUE (domain, name, path), replace into both inserts new cookies and
    // overwrites existing ones; id is left out, so SQLite assigns it.
    val sql = "replace into cookies (name,value,domain,version,expires_utc,path,is_secure,is_httponly,is_persistent,host_only,creation_utc,last_access_utc) values (?,?,?,?,?,?,?,?,?,?,?,?)"
    BdpLogger.i(TAG, sql, cookies.size)
    return transaction {
      val patchResult2 = PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 9376)
      if (patchResult2.isSupported) patchResult2.result as Unit
      else {
        // One compiled statement is reused for every cookie, rebinding all twelve parameters
        // before each executeInsert; use closes it after the loop, still inside the transaction.
        it.compileStatement(sql).apply { use {
          cookies.forEach { cookie ->
            bindString(1, cookie.name)
            bindString(2, cookie.value)
            bindString(3, cookie.domain)
            bindLong(4, cookie.version.toLong())
            bindLong(5, cookie.expires)
            bindString(6, cookie.path)
            // Booleans are stored as 1 or 0, matching the == 1 checks in buildMiniAppCookie.
            bindLong(7, if (cookie.isSecure) 1L else 0L)
            bindLong(8, if (cookie.isHttpOnly) 1L else 0L)
            bindLong(9, if (cookie.isPersistent) 1L else 0L)
            bindLong(10, if (cookie.isHostOnly) 1L else 0L)
            bindLong(11, cookie.creation)
            bindLong(12, cookie.lastAccess)
            executeInsert()
          }
        } }
      }
    }
  }

  fun updateLastAccessTime(cookies: List<MiniAppCookie>) {
    if (PatchProxy.proxy(arrayOf(cookies), this, changeQuickRedirect, false, 9388).isSupported) {
      return
    }
    // The timestamp is taken once, so every listed cookie gets the same last_access_utc, the
    // column prune orders by. Rows are matched on the unique key, so a cookie with no stored row
    // changes nothing.
    val sql = "update cookies set last_access_utc=${System.currentTimeMillis()} where domain=? and name=? and path=?"
    BdpLogger.i(TAG, sql)
    transaction {
      val patchResult2 = PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 9377)
      if (patchResult2.isSupported) patchResult2.result as Unit
      else {
        it.compileStatement(sql).apply { use {
          cookies.forEach { cookie ->
            bindString(1, cookie.domain)
            bindString(2, cookie.name)
            bindString(3, cookie.path)
            executeInsert()
          }
        } }
      }
    }
  }

  /**
   * Reads the cursor's current row by column name, so it depends on select * returning the columns
   * created in onCreate; an integer flag equal to 1 becomes true, and any other value becomes
   * false.
   */
  private fun buildMiniAppCookie(cursor: Cursor): MiniAppCookie {
    val patchResult = PatchProxy.proxy(arrayOf(cursor), this, changeQuickRedirect, false, 9383)
    if (patchResult.isSupported) return patchResult.result as MiniAppCookie
    val name: String = cursor.getString(cursor.getColumnIndex(KEY_NAME))
    val value: String = cursor.getString(cursor.getColumnIndex(KEY_VALUE))
    val domain: String = cursor.getString(cursor.getColumnIndex(KEY_DOMAIN))
    val version = cursor.getInt(cursor.getColumnIndex(KEY_VERSION))
    val expires = cursor.getLong(cursor.getColumnIndex(KEY_EXPIRES_UTC))
    val path: String = cursor.getString(cursor.getColumnIndex(KEY_PATH))
    val isSecure = cursor.getInt(cursor.getColumnIndex(KEY_SECURE)) == 1
    val isHttpOnly = cursor.getInt(cursor.getColumnIndex(KEY_HTTPONLY)) == 1
    val isPersistent = cursor.getInt(cursor.getColumnIndex(KEY_PERSISTENT)) == 1
    val isHostOnly = cursor.getInt(cursor.getColumnIndex(KEY_HOST_ONLY)) == 1
    val creation = cursor.getLong(cursor.getColumnIndex(KEY_CREATION_UTC))
    val lastAccess = cursor.getLong(cursor.getColumnIndex(KEY_LAST_ACCESS_UTC))
    return MiniAppCookie(name, value, domain, version, expires, path, isSecure, isHttpOnly, isPersistent, isHostOnly, creation, lastAccess)
  }

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private const val TAG = "MiniAppCookieDao"

    private const val COOKIES_TABLE_NAME = "cookies"
    private const val COOKIE_DB_VERSION = 1

    /**
     * Column names; those read by buildMiniAppCookie must match the CREATE TABLE statement in
     * onCreate, or getColumnIndex will not find them.
     */
    private const val KEY_ID = "id"
    private const val KEY_NAME = "name"
    private const val KEY_VALUE = "value"
    private const val KEY_DOMAIN = "domain"
    private const val KEY_VERSION = "version"
    private const val KEY_EXPIRES_UTC = "expires_utc"
    private const val KEY_PATH = "path"
    private const val KEY_SECURE = "is_secure"
    private const val KEY_HTTPONLY = "is_httponly"
    private const val KEY_PERSISTENT = "is_persistent"
    private const val KEY_HOST_ONLY = "host_only"
    private const val KEY_CREATION_UTC = "creation_utc"
    private const val KEY_LAST_ACCESS_UTC = "last_access_utc"
  }
}
