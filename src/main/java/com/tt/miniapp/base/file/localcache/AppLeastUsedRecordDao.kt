/*
 * Keeps a last-used timestamp for each app in one key-value store from KVUtil, keyed by app id,
 * alongside two reserved keys: a flag saying the timestamps were seeded, and the time of the last
 * cleanup. setInitLastUsedTime seeds every name in the user directory that starts with "tt" with
 * one shared time and then sets the flag. getAppLastUsedRecord reads back only "tt"-prefixed keys
 * holding Long values, so both reserved keys are left out.
 */
package com.tt.miniapp.base.file.localcache

import android.content.Context
import android.content.SharedPreferences
import com.tt.miniapp.base.path.PathUtil
import com.tt.miniapp.mmkv.KVUtil
import java.io.FilenameFilter

object AppLeastUsedRecordDao {

    private const val SP_APP_LEAST_USED_RECORD = "sp_app_least_used_record"

    private const val SP_KEY_HAS_INIT_USED_TIME = "__key_has_init_used_time__"

    private const val SP_KEY_LAST_CLEAN_TIME = "__key_last_clean_time__"

    private fun getSp(context: Context): SharedPreferences {
        return KVUtil.getSharedPreferences(context, SP_APP_LEAST_USED_RECORD)
    }

    fun updateAppLastUsedRecord(
        context: Context,
        appId: String,
        lastUseTime: Long
    ) {
        getSp(context)
            .edit()
            .putLong(appId, lastUseTime)
            .apply()
    }

    fun removeAppLastUsedRecord(context: Context, appId: String) {
        getSp(context)
            .edit()
            .remove(appId)
            .apply()
    }

    fun getAppLastUsedRecord(context: Context): Map<String, Long> {
        val lastCleanTimeMap = mutableMapOf<String, Long>()
        val allRecords = getSp(context).all
        for ((key, value) in allRecords) {
            // A record written under an app id without the "tt" prefix is stored but never
            // returned here.
            if (key.startsWith("tt") && value is Long) {
                lastCleanTimeMap[key] = value
            }
        }
        return lastCleanTimeMap
    }

    fun hasInitLastUsedTime(context: Context): Boolean {
        return getSp(context).getBoolean(SP_KEY_HAS_INIT_USED_TIME, false)
    }

    fun setInitLastUsedTime(context: Context, time: Long) {
        // File.list returns null when the directory is missing or unreadable, hence the null check
        // below; the flag is still set in that case.
        val fileList = PathUtil.getUserDir(context).list(FilenameFilter { _, name ->
            name != null && name.startsWith("tt")
        })
        if (fileList != null) {
            for (name in fileList) {
                // Each entry is applied on its own, and every seeded app gets the same time.
                getSp(context)
                    .edit()
                    .putLong(name, time)
                    .apply()
            }
        }
        getSp(context)
            .edit()
            .putBoolean(SP_KEY_HAS_INIT_USED_TIME, true)
            .apply()
    }

    fun getLastCleanTime(context: Context): Long {
        // -1 means no cleanup time has been recorded yet.
        return getSp(context).getLong(SP_KEY_LAST_CLEAN_TIME, -1L)
    }

    fun setLastCleanTime(context: Context, time: Long) {
        getSp(context)
            .edit()
            .putLong(SP_KEY_LAST_CLEAN_TIME, time)
            .apply()
    }
}
