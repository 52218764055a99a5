package com.tt.miniapphost.session

import android.content.Context
import com.tt.miniapphost.util.StorageUtil

/**
 * The platform sessions of mini programs, kept in the host process by key with the time each expires
 * (ms since the epoch, or null when none was given).
 */
object PlatformSessionHelper {
    private const val EXPIRED_SUFFIX = "_expired_time"

    @JvmStatic
    fun savePlatformSession(context: Context, key: String?, session: String?, expiredTime: Long?) {
        if (key == null) return
        val editor = StorageUtil.getPlatformSessionSp(context).edit().putString(key, session)
        if (expiredTime != null) editor.putLong(key + EXPIRED_SUFFIX, expiredTime) else editor.remove(key + EXPIRED_SUFFIX)
        editor.apply()
    }

    @JvmStatic
    fun getPlatformSession(context: Context, key: String?): String? =
        if (key == null) null else StorageUtil.getPlatformSessionSp(context).getString(key, null)

    @JvmStatic
    fun getPlatformSessionExpiredTime(context: Context, key: String?): Long? {
        val sp = StorageUtil.getPlatformSessionSp(context)
        return if (key != null && sp.contains(key + EXPIRED_SUFFIX)) sp.getLong(key + EXPIRED_SUFFIX, 0L) else null
    }
}
