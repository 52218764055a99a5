/*
 * Listens for memory trims and network changes for one app context and forwards them to the JS
 * runtime. start registers with MemoryMonitor and NetworkMonitor, and onDestroy unregisters, so no
 * events arrive before start. Trims at the moderate, low or critical running levels send
 * onMemoryWarning with the level over the JS bridge. They also report the process memory use as an
 * mp_memorywarning_report event. Network changes send the connection state and network type.
 */
package com.tt.miniapp.monitor

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.cpapi.params.BatteryLevelParam
import com.bytedance.bdp.cpapi.params.NetworkStateParam
import com.tt.miniapp.event.Event
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.report.TimeLogger

/**
 * TMA应用上下文内服务
 * <p>
 * 设备监控(内存、网络)
 */
class DeviceMonitorService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext), MemoryMonitor.OnMemoryChangeListener, NetworkMonitor.OnNetworkChangeListener {
    companion object {
        var TAG = "MonitorService"
    }

    fun start() {
        MemoryMonitor.register(this)
        NetworkMonitor.register(
            this)
    }

    override fun onTrimMemory(level: Int) {
        // Only the three TRIM_MEMORY_RUNNING levels, raised while the app is still running, count
        // as warnings. Other trim levels are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            onMemoryWarning(level)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MemoryMonitor.unregister(this)
        NetworkMonitor.unregister(this)
    }

    private fun onMemoryWarning(level: Int) {
        appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onTrimMemory")
        BdpLogger.d(TAG, "onMemoryWarning:$level")
        // Errors from the bridge send, the memory query or the event report are caught and logged
        // with the level. The time log above runs outside this guard.
        try {
            val jsBridge = appContext.getService(JsRuntimeService::class.java).jsBridge
            // The level travels in a BatteryLevelParam payload. If the bridge is null, the send is
            // skipped.
            jsBridge?.sendArrayBufferDataToJsCore("onMemoryWarning", BatteryLevelParam.create().setLevel(level)
                    .build().toJson().toJson(), null)
            val activityManager = appContext.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processMemoryInfo = activityManager.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))
            // This is the total PSS of this process in kilobytes, or 0 when the query returns
            // nothing.
            val usedMemory = if (processMemoryInfo != null && processMemoryInfo.isNotEmpty()) {
                processMemoryInfo[0].totalPss
            } else 0
            Event.builder("mp_memorywarning_report", appContext, null, null)
                    .kv("usedMemory", usedMemory)
                    .kv("type",1)
                    .kv("level",level)
                    .flush()
        } catch (e: Exception) {

            BdpLogger.e(TAG, "onMemoryWarning error:$level")
        }
    }

    override fun onNetworkChange(connected: Boolean, networkType: String) {
        // If there is no JS bridge yet, the network update is dropped.
        val jsBridge = appContext.getService(JsRuntimeService::class.java).jsBridge
        jsBridge?.sendArrayBufferDataToJsCore("onNetworkStatusChange", NetworkStateParam.create().setConnected(connected).setNetworkType(networkType).build().toJson().toJson(), null)
    }
}
