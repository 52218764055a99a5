/*
 * Keeps one app id's settings in sync with the main process. It forwards update and mock requests
 * to a settings provider reached through the IPC service, and listens for update broadcasts with a
 * receiver registered in init. Update requests are throttled through lastUpdateTime unless forced,
 * and the IPC calls run on pool threads. When a broadcast for this app id arrives,
 * notifySettingsUpdated parses it and falls back to the local DAO when it has no settings. The
 * result then goes to the callback. onDestroy releases the receiver registered at construction.
 */
package com.bytedance.bdp.appbase.settings.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.ipc.BdpIpcService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor
import com.bytedance.bdp.appbase.settings.SettingsModel
import com.bytedance.bdp.appbase.settings.dao.BdpSettingsDao
import com.bytedance.bdp.appbase.settings.ipc.MainSettingsProvider
import com.bytedance.bdp.bdpbase.manager.BdpManager

import org.json.JSONObject

class BdpAppSettingsUpdater(
    private val mContext: Context,
    // 业务app id.
    private val mBdpAppId: String,
    // 本地 settings 读取; 更新经由 mMainSettingsProvider (主进程 ipc 代理) 完成.
    private val mBdpSettingsDao: BdpSettingsDao,
    private val mUpdateCallback: Callback
) {

    interface Callback {
        fun onSettingsUpdated(model: SettingsModel)
    }

    private val TAG = "BdpAppSettingsUpdater_$mBdpAppId"

    /**
     * The proxy is built on first use, and that happens inside pool tasks, so constructing the
     * updater does not touch IPC.
     */
    private val mMainSettingsProvider: MainSettingsProvider by lazy {
        val bdpIpcService: BdpIpcService =
            BdpManager.getInst().getService(BdpIpcService::class.java)
        bdpIpcService.mainBdpIPC.create(MainSettingsProvider::class.java)
    }

    /**
     * Updater简单的时间频率控制，非强制更新时最少间隔60秒,防止过于频繁的更新.
     */
    @Volatile
    private var lastUpdateTime: Long = 0

    /**
     * The receiver is kept behind a Lazy delegate and is created when init first reads
     * mUpdateReceiver.
     */
    private val mUpdateReceiverDelegate = lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Broadcasts whose explicit package differs from this app's package, including
                // broadcasts with no package, are logged and ignored.
                if (intent?.getPackage() != mContext.packageName) {
                    BdpLogger.e(TAG, intent?.getPackage())
                    return
                }
                // A broadcast without an app id is dropped, result defaults to "unknown" and data
                // may be null.
                val appId = intent?.getStringExtra("bdp_app_id") ?: return
                val data = intent.getStringExtra("data")
                val result = intent.getStringExtra("result") ?: "unknown"
                if (appId == mBdpAppId) {
                    notifySettingsUpdated(result, data)
                }
            }
        }
    }
    private val mUpdateReceiver by mUpdateReceiverDelegate

    init {
        try {
            val filter = IntentFilter("com.bytedance.bdp.settings.update")
            // On API 33 and above the receiver is registered as not exported; older versions
            // instead require senders to hold a permission scoped to this package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(
                    mUpdateReceiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                mContext.registerReceiver(
                    mUpdateReceiver,
                    filter,
                    mContext.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION",
                    null
                )
            }
        } catch (e: Exception) {
            // A registration failure is only logged and reported, so outgoing requests still work
            // but update broadcasts are never received.
            BdpLogger.e(TAG, "register settings receiver", e)
            BdpAppMonitor.statusRate(null, "mp_special_error", 8, null)
        }
    }

    /**
     * Releases the receiver registered in init; call it when the updater is no longer used.
     */
    fun onDestroy() {
        mContext.unregisterReceiver(mUpdateReceiver)
    }

    // key: settings key. mockObject: 需要mock的json 值.
    fun setMockSettings(key: String, mockObject: JSONObject?) {
        // The IPC call runs on a pool thread, not on the caller's thread.
        BdpPool.execute {
            BdpLogger.i(TAG, "mock $key = $mockObject")
            mMainSettingsProvider.setMockSettings(mBdpAppId, key, mockObject)
        }
    }

    fun clearMockSettings() {
        BdpPool.execute {
            BdpLogger.i(TAG, "clear mock settings")
            mMainSettingsProvider.clearMockSettings(mBdpAppId)
        }
    }

    fun updateSettings(paramsFetcher: () -> Map<String, String>, force: Boolean, from: String) {
        // For example, with the last update at 100000 ms and a call at 130000 ms, the interval is
        // 30000, below 60000, so an unforced call returns. Because lastUpdateTime starts at 0, the
        // first call always passes.
        val interval = System.currentTimeMillis() - lastUpdateTime
        if (!force && interval < 60_000) { // 60s
            BdpLogger.i(TAG, "cannot update $interval")
            return
        }
        lastUpdateTime = System.currentTimeMillis()
        BdpLogger.i(TAG, "start update", force, from)
        // paramsFetcher is invoked on the IO thread, not on the caller's thread.
        BdpPool.execute(BdpTask.TaskType.IO) {
            mMainSettingsProvider.updateSettings(mBdpAppId, paramsFetcher(), force, from)
        }
    }

    /**
     * Uses the same throttle as the fetcher overload and shares lastUpdateTime with it, so a call
     * to either one delays the other.
     */
    fun updateSettings(params: Map<String, String>, force: Boolean, from: String) {
        val interval = System.currentTimeMillis() - lastUpdateTime
        if (!force && interval < 60_000) { // 60s
            BdpLogger.i(TAG, "cannot update $interval")
            return
        }
        lastUpdateTime = System.currentTimeMillis()
        BdpLogger.i(TAG, "start update", force, from)
        BdpPool.execute(BdpTask.TaskType.IO) {
            mMainSettingsProvider.updateSettings(mBdpAppId, params, force, from)
        }
    }

    internal fun notifySettingsUpdated(result: String, data: String?) {
        BdpPool.execute(BdpTask.TaskType.IO) {
            val model = SettingsModel.toSettingsModel(data)
            // data: SettingsModel
            BdpLogger.i(TAG, "notifySettingsChange $result settingTime: ${model?.settingsTime}")
            // If data fails to parse or carries null settings, the callback receives the model
            // stored locally by the DAO instead.
            val result = if (model?.settings == null) {
                // 广播未带有效 settings 时从本地读取
                mBdpSettingsDao.loadSettingsModel()
            } else {
                model
            }
            // The callback is invoked on a pool IO thread.
            mUpdateCallback.onSettingsUpdated(result)
        }
    }
}
