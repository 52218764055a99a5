/*
 * Keeps the host-side BdpAppStatusListener for each mini app in a concurrent map keyed by appId.
 * monitorAppStatusListener fills the map, and getStatusListener reads it so the IPC implementation
 * can dispatch callbacks. Entries leave the map on an explicit destroy or when the process hosting
 * those apps dies. The first monitor or lookup call registers that process-death hook.
 */
package com.bytedance.bdp.app.miniapp.core.appinst

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.process.BdpProcessInfo
import com.bytedance.bdp.appbase.process.BdpProcessLifeListener
import com.bytedance.bdp.bdpbase.core.BdpAppStatusListener
import com.tt.miniapp.process.manage.MiniAppLaunchInfo
import com.tt.miniapp.process.manage.MiniAppProcessManager

import java.util.concurrent.ConcurrentHashMap

/**
 * 小程序监听器管理，负责维护小程序监听器生命周期
 */
object MiniAppStatusListenerManager {

    private const val TAG = "MiniAppStatusListenerManager"

    /**
     * Maps appId to listener. A second monitor call for the same appId replaces the earlier
     * listener.
     */
    private val proxyStatusListenerList: ConcurrentHashMap<String, BdpAppStatusListener> =
        ConcurrentHashMap()

    @Volatile
    private var isInit = false

    private val processLifeListener = object : BdpProcessLifeListener{
        override fun onAlive(info: BdpProcessInfo?) {
        }

        // Removes the listeners for every appId the dead process reported, so later callbacks for
        // those apps find no listener.
        override fun onDied(info: BdpProcessInfo?) {
            BdpLogger.i(TAG, "onDied")
            //清理挂掉进程上的所有的app
            info?.apps?.forEach {
                BdpLogger.i(TAG, it)
                proxyStatusListenerList.remove(it)

            }
        }

        override fun onPreKill(info: BdpProcessInfo?) {

        }

    }

    private fun init() {
        if (isInit) return
        isInit = true
        MiniAppProcessManager.getInstance().registerProcessLifeListener(processLifeListener)
    }

    fun createIpcStatusListener(appId: String): BdpAppStatusListener {
        BdpLogger.i(TAG, appId)
        return MiniAppStatusListenerStub(appId)
    }

    fun destroyAppStatusListener(appId : String) {
        BdpLogger.i(TAG, "destroyAppStatusListener", appId)
        proxyStatusListenerList.remove(appId)
    }

    fun monitorAppStatusListener(
        appId: String,
        info: MiniAppLaunchInfo,
        listener: BdpAppStatusListener?
    ) {
        BdpLogger.i(TAG, appId, info)
        init()
        listener?.let {
            // A null listener leaves any existing entry untouched.
            proxyStatusListenerList[appId] = it
        }
    }

    fun getStatusListener(appId: String): BdpAppStatusListener? {
        init()
        return proxyStatusListenerList[appId]
    }
}
