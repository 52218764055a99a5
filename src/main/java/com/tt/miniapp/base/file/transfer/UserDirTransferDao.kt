/*
 * Keeps the transfer state in one process-safe shared preferences file. Two reserved keys hold the
 * completion flag and the retry count, and one Boolean per app is stored under its appId. Every
 * setter uses commit, so the write has finished when it returns.
 */
package com.tt.miniapp.base.file.transfer

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.bytedance.bdp.appbase.base.utils.BdpAppKVService
import com.bytedance.bdp.bdpbase.manager.BdpManager

object UserDirTransferDao {
    private const val SP_NAME = "sp_bdp_miniapp_user_transfer"

    private const val KEY_TRANSFER_COMPLETED = "__transfer_completed__"
    private const val KEY_TRANSFER_RETRY_TIMES = "__transfer_retry_times__"
    private fun getSp(context: Context): SharedPreferences {
        return BdpManager.getInst().getService(BdpAppKVService::class.java)
            .getProcessSafeSp(context, SP_NAME)
    }

    /**
     * Clears the per-app entries along with the completion flag and the retry count.
     */
    fun clean(context: Context) {
        getSp(context).edit().clear().commit()
    }

    fun getTransferRetryTimes(context: Context): Int {
        return getSp(context).getInt(KEY_TRANSFER_RETRY_TIMES, 0)
    }

    fun isTransferTotalCompleted(context: Context): Boolean {
        return getSp(context).getBoolean(KEY_TRANSFER_COMPLETED, false)
    }

    fun setTransferCompleted(context: Context) {
        getSp(context).edit().putBoolean(KEY_TRANSFER_COMPLETED, true).commit()
    }

    /**
     * Keeps only Boolean entries whose key starts with "tt". The reserved keys start with "__", so
     * they are left out.
     */
    fun getTransferAppMap(context: Context): Map<String, Boolean> {
        val result = mutableMapOf<String, Boolean>()

        val all = getSp(context).all
        if (all !== null) {
            for ((key, value) in all) {
                if (!TextUtils.isEmpty(key) && key.startsWith("tt") && value is Boolean) {
                    result[key] = value
                }
            }
        }
        return result
    }

    fun getAppTransferStatus(context: Context, appId: String): Boolean {
        // Defaults to true, so an app with no entry counts as transferred.
        return getSp(context).getBoolean(appId, true)
    }

    fun isAppTransferCompleted(context: Context, appId: String): Boolean {
        // Once the completion flag is set, it overrides any per-app entry, including a false one.
        if (isTransferTotalCompleted(context)) {
            return true
        }
        return getAppTransferStatus(context, appId)
    }

    fun setTransferRetryTimes(context: Context, times: Int) {
        getSp(context).edit().putInt(KEY_TRANSFER_RETRY_TIMES, times).commit()
    }

    fun setAppTransferStatus(context: Context, appId: String, success: Boolean) {
        getSp(context).edit().putBoolean(appId, success).commit()
    }
}
