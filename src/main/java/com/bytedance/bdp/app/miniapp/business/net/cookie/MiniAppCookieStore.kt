/*
 * Keeps one app's cookies in a database under the app's user directory and enforces count limits
 * after each write. Expired rows are cleaned once, when the store is built. Reads return only
 * unexpired matching cookies and stamp their access time.
 */
package com.bytedance.bdp.app.miniapp.business.net.cookie

import android.content.Context
import android.net.Uri

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.base.path.PathUtil

class MiniAppCookieStore(context: Context, appId: String) {

    private val mCookieDbPath: String =
            PathUtil.getAppUserDir(context, appId).absolutePath + "/" + COOKIE_DB_NAME

    private val mCookieDao = MiniAppCookieDao(context, mCookieDbPath)

    init {
        mCookieDao.cleanExpires()
    }

    fun clearCookies(): Boolean {
        return mCookieDao.clear()
    }

    fun findAllCookies(): List<MiniAppCookie> {
        return mCookieDao.all()
    }

    fun findCookies(uri: Uri): List<MiniAppCookie> {
        val cookies = mCookieDao.findNotExpired().filter {
            it.matches(uri) && !it.hasExpires()
        }
        // Only the cookies actually returned get their last access time updated.
        mCookieDao.updateLastAccessTime(cookies)
        return cookies
    }

    fun updateCookie(uri: Uri, setCookies: List<MiniAppCookie>): Boolean {
        if (setCookies.isEmpty()) {
            return false
        }
        // The limits below are counted against the request URI's host, and a URI with no host is
        // rejected as a failure.
        val domain = uri.host ?: return false
        BdpLogger.i(TAG, "update cookie", uri, setCookies)


        val result = mCookieDao.update(setCookies)
        if (!result) {
            BdpLogger.e(TAG, "dao update failed")
            return false
        }

        val domainCount = mCookieDao.count(domain)
        if (domainCount > COOKIE_DOMAIN_MAX_COUNT) {
            BdpLogger.i(TAG, "domain max $domainCount")
            mCookieDao.prune(domain, COOKIE_DOMAIN_MAX_COUNT)
            // Returns right after the per-host prune, so the check on the overall total of 1000
            // waits for a later write.
            return true
        }

        val count = mCookieDao.count()
        if (count > COOKIE_MAX_COUNT) {
            BdpLogger.i(TAG, "max $count")
            // Runs only when the host has 50 cookies or fewer but the total is over 1000.
            mCookieDao.prune(COOKIE_MAX_COUNT)
        }

        return true
    }

    companion object {

        private const val COOKIE_DB_NAME = "cookies.db"

        private const val TAG = "MiniAppCookieStore"

        // 50
        private const val COOKIE_DOMAIN_MAX_COUNT = 50

        // 1000
        private const val COOKIE_MAX_COUNT = 1000
    }
}
