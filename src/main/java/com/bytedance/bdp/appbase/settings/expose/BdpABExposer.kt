/*
 * Records that an app was exposed to an experiment variant by reading that variant's vid from the
 * given JSON and forwarding it over IPC to the main process's settings provider. The IPC call
 * always runs on the IO pool. A launch-task A/B switch decides whether the vid is read and checked
 * on the calling thread or inside the IO task. Failures in the IPC call are logged, not thrown.
 */
package com.bytedance.bdp.appbase.settings.expose

import com.bytedance.bdp.appbase.base.abtest.LaunchTaskAbTest
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.ipc.BdpIpcService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.settings.ipc.MainSettingsProvider
import com.bytedance.bdp.bdpbase.manager.BdpManager

import org.json.JSONObject

class BdpABExposer(private val bdpAppId: String) {

    private val TAG = "BdpABExposer_$bdpAppId"

    /**
     * Built on first access, so the IPC proxy is only created once an exposure actually needs to
     * be sent.
     */
    private val mainSettingsProviderDelegate = lazy {
        (BdpManager.getInst().getService(BdpIpcService::class.java) as BdpIpcService).mainBdpIPC.create(
            MainSettingsProvider::class.java
        )
    }
    private val mainSettingsProvider: MainSettingsProvider by mainSettingsProviderDelegate

    fun markExposeIfNeed(name: String, vidInfo: JSONObject?) {
        if (LaunchTaskAbTest.isNewStrategy()) {
            // New strategy: resolve the vid before scheduling the IO task
            val vid = vidInfo?.optLong(name)
            // optLong yields 0 for a missing or non-numeric key, so 0 is treated the same as "no
            // vid" and nothing is scheduled.
            if (vid == null || vid == 0L)return
            BdpPool.execute(BdpTask.TaskType.IO) {
                try {
                    mainSettingsProvider.markExpose(bdpAppId, vid.toString())
                } catch (e: Exception) {
                    BdpLogger.e(TAG, "markExposeIfNeed", e)
                }
            }
        } else {
            // In this branch the vid is read inside the IO task, so a missing vid still costs one
            // pool submission.
            BdpPool.execute(BdpTask.TaskType.IO) {
                try {
                    val vid = vidInfo?.optLong(name)
                    // Returns from the pool lambda only, skipping the IPC call.
                    if (vid == null || vid == 0L)return@execute
                    mainSettingsProvider.markExpose(bdpAppId, vid.toString())
                } catch (e: Exception) {
                    BdpLogger.e(TAG, "markExposeIfNeed", e)
                }
            }
        }
    }
}
