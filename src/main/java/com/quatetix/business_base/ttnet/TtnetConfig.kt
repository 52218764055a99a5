/*
 * Holds process-wide switches and environment names for the BOE and PPE test environments, and
 * creates TtnetInitializer instances. setConfig replaces the four fields that the getters read.
 * TtnetInitializer.updateBoeSettings calls setConfig, and its header interceptor reads the getters
 * when invoked. Separately, setBoeFlag persists the BOE choice as the presence of a ttnet_boe.flag
 * file in the app's files directory, which these fields do not read.
 */
package com.quatetix.business_base.ttnet

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.File

object TtnetConfig {
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null

    /**
     * The four fields are plain vars with no synchronization. They stay at false and null until
     * setConfig runs.
     */
    private var boeEnabled: Boolean = false
    private var ppeEnabled: Boolean = false
    private var boeEnv: String? = null
    private var ppeEnv: String? = null

    @JvmStatic
    fun create(application: Application): TtnetInitializer {
        val result = PatchProxy.proxy(
            arrayOf<Any>(application),
            null,
            quickRedirect,
            true,
            868
        )
        if (result.isSupported) {
            // A supported proxy supplies the initializer in place of a new one.
            return result.result as TtnetInitializer
        }
        return TtnetInitializer(application)
    }

    @JvmStatic
    fun setBoeFlag(context: Context, enabled: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(context, (if (enabled) 1 else 0).toByte()),
                null,
                quickRedirect,
                true,
                870
            ).isSupported
        ) {
            return
        }
        // Only the flag file changes here; boeEnabled in memory stays as setConfig left it.
        writeBoeFlagFile(context, enabled)
    }

    @JvmStatic
    private fun writeBoeFlagFile(context: Context, enabled: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(context, (if (enabled) 1 else 0).toByte()),
                null,
                quickRedirect,
                true,
                869
            ).isSupported
        ) {
            return
        }
        val fileDir = context.filesDir.absolutePath
        // An empty files-directory path skips the change silently.
        if (!TextUtils.isEmpty(fileDir)) {
            val boeFlagFile = File("$fileDir/ttnet_boe.flag")
            // Creating only when absent and deleting only when present makes repeated calls with
            // the same value no-ops. createNewFile can throw IOException, which reaches the
            // caller, and the result of delete is ignored.
            if (enabled && !boeFlagFile.exists()) {
                boeFlagFile.createNewFile()
            } else if (!enabled && boeFlagFile.exists()) {
                boeFlagFile.delete()
            }
        }
    }

    @JvmStatic
    fun isBoeEnabled(): Boolean = boeEnabled

    @JvmStatic
    fun isPpeEnabled(): Boolean = ppeEnabled

    @JvmStatic
    fun getBoeEnv(): String? = boeEnv

    @JvmStatic
    fun getPpeEnv(): String? = ppeEnv

    @JvmStatic
    fun setConfig(isBoeEnable: Boolean, isPpeEnable: Boolean, boeEnv: String?, ppeEnv: String?) {
        // All four values are replaced together, so passing a null env clears the previous one.
        this.boeEnabled = isBoeEnable
        this.ppeEnabled = isPpeEnable
        this.boeEnv = boeEnv
        this.ppeEnv = ppeEnv
    }
}
