/*
 * Reads CPU tuning settings once, when this object is first accessed, and then gates every call to
 * the host BdpCpuSetService on those settings. The init block looks up the service first, because
 * initConfig returns early without it. When enabled, it then sets up the CPU setter, preloads only
 * the information the enabled features need, and starts the scheduler. All flags start off, so
 * with no service, no settings or a disabled config, every public method does nothing except
 * releaseBoost.
 */
package com.tt.miniapp.cpu

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.cpu.BdpCpuSetService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapphost.util.ProcessNameUtils

object JatoController {

    /**
     * Fields keep these off or zero values unless initConfig reads the settings and the config is
     * enabled.
     */
    private class JatoConfig {
        var enable = false
        var bigCoreEnable = false
        var blockGcMs: Long = 0
        var cpuBoostMs: Long = 0
        var gpuBoostMs: Long = 0
        var schedulerOptEnable = false
        var nonClassVerify = false
    }

    private val config = JatoConfig()
    private val service: BdpCpuSetService?

    init {
        service = BdpManager.getInst().getService(BdpCpuSetService::class.java)
        initConfig()
        // Stays false when the service is missing, because initConfig returned before setting it.
        if (config.enable) {
            val context = (BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService).hostApplication
            service?.initCpuSetter(context, DebugUtil.debug(), BdpPool.getIOExecutor())
            if (config.bigCoreEnable) {
                service?.preloadCpusetInfo()
            }
            if (config.gpuBoostMs > 0 || config.cpuBoostMs > 0) {
                service?.preloadBoostInfo()
            }
            // initScheduler checks schedulerOptEnable itself, so this call is a no-op unless that
            // flag is set.
            initScheduler()
        }
    }

    // 触发线程亲和度
    @JvmStatic
    fun bindBigCore() {
        // Paired with resetCoreBind, which the container listener calls after a failed launch.
        if (config.bigCoreEnable) {
            service?.bindBigCore()
        }
    }

    @JvmStatic
    fun resetCoreBind() {
        if (config.bigCoreEnable) {
            service?.resetCoreBind()
        }
    }

    // 触发线程优化
    @JvmStatic
    fun initScheduler() {
        if (config.schedulerOptEnable) {
            service?.initScheduler(0)
        }
    }

    @JvmStatic
    fun releaseBoost() {
        // Not gated by any config flag; it forwards whenever the service exists.
        service?.releaseBoost()
    }

    // 手动设置CPU高频
    @JvmStatic
    fun tryCpuBoost() {
        val cpuBoostMs = config.cpuBoostMs
        // Zero means disabled; initConfig has already clamped the value to the range 0 to 10000.
        if (cpuBoostMs > 0) {
            service?.tryCpuBoost(cpuBoostMs)
        }
    }

    // 手动设置GPU高频
    @JvmStatic
    fun tryGpuBoost() {
        val gpuBoostMs = config.gpuBoostMs
        if (gpuBoostMs > 0) {
            service?.tryGpuBoost(gpuBoostMs)
        }
    }

    @JvmStatic
    fun requestBlockGc() {
        val blockGcMs = config.blockGcMs
        // The value is at most 2000 after clamping in initConfig.
        if (blockGcMs > 0) {
            val hostApplication = (BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService).hostApplication
            service?.requestBlockGc(hostApplication, blockGcMs)
        }
    }

    @JvmStatic
    fun disableClassVerify() {
        // Both disableClassVerify and enableClassVerify use the same flag, so either both calls
        // reach the service or neither does.
        if (config.nonClassVerify) {
            service?.disableClassVerify()
        }
    }

    @JvmStatic
    fun enableClassVerify() {
        if (config.nonClassVerify) {
            service?.enableClassVerify()
        }
    }

    /**
     * Empty body; calling it forces the object's init block to run on first access.
     */
    @JvmStatic
    fun init() {

    }

    private fun initConfig() {
        service ?: return
        val context = (BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService).hostApplication
        val jsonObject =
                SettingsDAO.getJSONObject(context, Settings.BDP_CPU_CONFIG) ?: return
        // The no-argument isMainProcess check is tested first and reads "enable"; otherwise the
        // context-based check reads "mainProcessEnable"; any other process stays disabled.
        config.enable = when {
            ProcessNameUtils.isMainProcess() -> jsonObject.optBoolean("enable", false)
            ProcessNameUtils.isMainProcess(context) -> jsonObject.optBoolean("mainProcessEnable", false)
            else -> false
        }
        // When disabled, the remaining fields keep their defaults, so every gated method stays
        // off.
        if (!config.enable) {
            return
        }
        config.bigCoreEnable = jsonObject.optBoolean("bigCoreEnable", false)
        //CPU时间单位为毫秒
        config.cpuBoostMs = jsonObject.optLong("cpuBoostMs", 0L).coerceAtLeast(0L).coerceAtMost(10_000L)
        // cpuBoostMs and gpuBoostMs are clamped to 0 to 10000, so 15000 becomes 10000 and -5
        // becomes 0; blockGcMs is clamped to 0 to 2000.
        config.gpuBoostMs = jsonObject.optLong("gpuBoostMs", 0L).coerceAtLeast(0L).coerceAtMost(10_000L)
        config.blockGcMs = jsonObject.optLong("blockGcMs", 0L).coerceAtLeast(0L).coerceAtMost(2_000L)
        config.schedulerOptEnable = jsonObject.optBoolean("schedulerOptEnable", false)
        config.nonClassVerify = jsonObject.optBoolean("nonClassVerify", false)
    }
}
