/*
 * Pairs one Looper with an optional app context. init builds a LooperMonitor for the looper, and
 * when an app context is given it registers a lifecycle observer with it; the holder implements
 * the monitor's listener interface. warning logs a thread_looper_execute_warning event that
 * includes the stack trace, while taskFinish adds each duration to statistics. An ON_DESTROY from
 * the app context calls release, which stops the monitor and removes the holder from ThreadMonitor
 * under the same app context and name that built cacheName. Every method first checks PatchProxy
 * and returns early when the result reports isSupported.
 */
package com.tt.miniapp.monitor.thread

import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.appbase.base.bdptask.ILifecycleObserver
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapphost.monitor.AppEventLogger
import com.tt.miniapphost.util.EventParamsBuilder
import com.tt.miniapphost.util.ProcessNameUtils

class LooperMonitorHolder(@JvmField val appContext: BdpAppContext?, @JvmField val name: String, @JvmField val looper: Looper) : LooperMonitor.MonitorListener {
    @JvmField
    val createTimeMs: Long
    @JvmField
    val monitor: LooperMonitor
    @JvmField
    val statistics: DurationStatistics
    @JvmField
    var lifecycleObserver: ILifecycleObserver? = null
    @JvmField
    val cacheName: String

    /**
     * Null until the first lookup through ThreadMonitor.allowAppContext, after which the stored
     * answer is reused.
     */
    private var cacheAllowAppContext: Boolean? = null

    /**
     * Only release sets it, and nothing sets it back to false.
     */
    var isReleased = false
        private set

    override fun warning(thresholdMs: Long, stackTraceElements: Array<StackTraceElement>) {
        if (PatchProxy.proxy(arrayOf(thresholdMs, stackTraceElements), this, changeQuickRedirect, false, 74875).isSupported) {
            return
        }
        // Each frame gets a newline and "at " in front, so frames A and B give "\nat A\nat B".
        val sb = StringBuilder()
        for (i in stackTraceElements.indices) {
            sb.append("\n").append("at ").append(stackTraceElements[i])
        }
        val application = (BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService).hostApplication
        val nowTimeMs = SystemClock.elapsedRealtime()
        val jsonParams = EventParamsBuilder().put("processors", ThreadMonitor.processors).put("process_name", ProcessNameUtils.getCurProcessName(application)).put("task_type", name).put("setting_version", ThreadMonitor.getSettingConfig().version).put("stacks", sb.toString()).put("mini_app_id", appContext?.appInfo?.appId).build()
        // For example, now 12000 and ThreadMonitor.processStartUpTimeMs 10000 give
        // process_startup_dur_ms 2000; miniapp_startup_dur_ms is added only when appContext is a
        // MiniAppContext with a non-null startUpTimeMs.
        val jsonParams2 = EventParamsBuilder().put("looper_execute_threshold_ms", thresholdMs).put("process_startup_dur_ms", nowTimeMs - ThreadMonitor.processStartUpTimeMs).apply {
            val miniAppContext = appContext as? MiniAppContext
            miniAppContext?.startUpTimeMs?.apply { put("miniapp_startup_dur_ms", nowTimeMs - this) }
        }.build()
        AppEventLogger.logEvent(appContext, null, null, "thread_looper_execute_warning", jsonParams, jsonParams2, null);
        BdpLogger.i("ThreadMonitor", "looper execute warning name:$name thresholdMs:$thresholdMs stack:$sb")
    }

    override fun taskFinish(duration: Long) {
        if (PatchProxy.proxy(arrayOf(duration), this, changeQuickRedirect, false, 74876).isSupported) {
            return
        }
        // The first argument is always -1 here; only the measured duration changes between calls.
        statistics.updateOnce(-1, duration)
    }

    init {
        cacheName = ThreadMonitor.cacheHolderName(appContext, name)
        monitor = LooperMonitor(looper)
        statistics = DurationStatistics()
        createTimeMs = SystemClock.elapsedRealtime()
        // With no app context no observer is created, so only a direct release call tears the
        // holder down.
        if (appContext != null) {
            lifecycleObserver = object : ILifecycleObserver() {
                override fun stateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
                    if (PatchProxy.proxy(arrayOf(lifecycleOwner, event), this, changeQuickRedirect, false, 74873).isSupported) {
                        return
                    }
                    if (event == Lifecycle.Event.ON_DESTROY) { //释放
                        release()
                    }
                }
            }
            appContext.addLifeObserver(lifecycleObserver!!)
        }
    }

    fun allowAppContext(): Boolean {
        var patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 74874)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // No app context means allowed; a null appId means refused and is not cached, so a later
        // call can still cache a real answer once the appId is present.
        val appContext = appContext ?: return true
        if (appContext.appInfo.appId == null) {
            return false
        }
        var cache = cacheAllowAppContext
        if (cache != null) {
            return cache
        }
        cache = ThreadMonitor.allowAppContext(appContext)
        cacheAllowAppContext = cache
        return cache
    }

    fun release() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 74877).isSupported) {
            return
        }
        isReleased = true
        if (lifecycleObserver != null && appContext != null) {
            appContext.removeLifeObserver(lifecycleObserver!!)
        }
        monitor.stopMonitor()
        // removeLooper gets the same appContext and name that init passed to cacheHolderName.
        ThreadMonitor.removeLooper(appContext, name)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
