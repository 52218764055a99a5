package com.tt.miniapp.util

import android.app.ActivityManager
import android.content.Context
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.device.RealtimeDeviceInfo

/**
 * Device facts for getSystemInfo and the launch tuning: a performance score of the device and the safe area of
 * the mini program's view.
 */
object SystemInfoUtil {

    /**
     * Scores from 0 to 10: cpu by core count, memory by total RAM, gpu taken as their mean; overall the mean of
     * the three. 0.0 everywhere when nothing can be read.
     */
    @JvmStatic
    fun getDeviceScores(context: Context?): RealtimeDeviceInfo.DeviceScore {
        val cores = Runtime.getRuntime().availableProcessors()
        val cpu = (cores * 1.25).coerceAtMost(10.0)
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val memory = am?.let {
            val info = ActivityManager.MemoryInfo()
            it.getMemoryInfo(info)
            (info.totalMem / (1024.0 * 1024 * 1024) * 1.25).coerceAtMost(10.0)
        } ?: 0.0
        if (memory == 0.0) return RealtimeDeviceInfo.DeviceScore(0.0, 0.0, 0.0, 0.0)
        val gpu = (cpu + memory) / 2
        return RealtimeDeviceInfo.DeviceScore(cpu, gpu, memory, (cpu + gpu + memory) / 3)
    }

    /**
     * The safe area of a view of the given size (dp): below the status bar when the view reaches under it (not
     * in landscape), the whole view otherwise.
     */
    @JvmStatic
    fun constructSafeArea(appContext: BdpAppContext, width: Int, height: Int, isLandscape: Boolean): RealtimeDeviceInfo.ViewSafeArea {
        val context = appContext.applicationContext
        var top = 0
        if (!isLandscape) {
            val res = context.resources
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            if (id > 0) top = (res.getDimensionPixelSize(id) / res.displayMetrics.density).toInt()
        }
        return RealtimeDeviceInfo.ViewSafeArea(0, width, top, height, width, height - top)
    }
}
