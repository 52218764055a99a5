/*
 * Buffers CPU, memory, FPS and dialog samples in separate lists and turns each batch into one
 * aggregated analytics event. Producers call the offer methods, which add a sample while holding a
 * lock on that kind's own list. CPU and memory batches flush themselves when they reach
 * collectCountThreshold, dialogs wait for flushAll, and FPS samples wait for flushFpsMonitor. Each
 * flush copies and clears its list while holding the lock, then does the arithmetic and sends the
 * event on a BdpPool CPU task.
 */
package com.tt.miniapp.monitor.performance

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.debug.PerformanceService
import com.tt.miniapp.entity.PerformanceEntity
import com.tt.miniapp.event.Event
import java.math.BigDecimal
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * mHitPrefSample gates the CPU, memory and FPS offers; dialog offers are gated by
 * settingConfig.enableCollectAlert instead.
 */
class PerfDataPacker(val appContext: BdpAppContext, val settingConfig: PerformanceSettingEntity, private val mHitPrefSample: Boolean){
    /**
     * Each buffer is also the monitor that guards it, so the four kinds never block one another.
     */
    private val mMemoryInfoList : LinkedList<PerformanceEntity.MemoryInfo> = LinkedList()
    private val mCpuInfoList : LinkedList<PerformanceEntity.CpuInfo> = LinkedList()
    /**
     * Unlike the others, this buffer is capped: offerFpsInfo drops the oldest sample once
     * fpsConfig.collectCountThreshold is reached.
     */
    private val mFpsInfoList: LinkedList<PerformanceEntity.FpsInfo> = LinkedList()
    private val mDialogInfoList: LinkedList<PerformanceService.DialogShowEntity> = LinkedList()

    /**
     * FPS samples are left out because their event needs a scene, which only flushFpsMonitor
     * takes.
     */
    fun flushAll(){
        flushCpuMonitor()
        flushMemoryMonitor()
        flushDialogMonitor()
    }

    private fun flushCpuMonitor() {
        var tempList: LinkedList<PerformanceEntity.CpuInfo>?
        synchronized(mCpuInfoList) {
            if (mCpuInfoList.isEmpty()) return
            tempList = LinkedList(mCpuInfoList)
            mCpuInfoList.clear()
        }
        // Aggregation runs off the caller's thread, and this side never touches tempList again, so
        // the task owns the snapshot.
        BdpPool.execute(BdpTask.TaskType.CPU, {
            var maxCpuRate = -1.0
            var minCpuRate = -1.0
            var sumCpuRate = 0.0
            tempList!!.forEach {
                // With samples 0.1234 and 0.5, the scaled rates are 12.34 and 50, giving min
                // 12.34, max 50 and avg 31.17.
                val cpuRate = it.cpuRate * 100
                // -1.0 marks the minimum as unset, so the first sample becomes the starting
                // minimum.
                minCpuRate = if (minCpuRate == -1.0) {
                    cpuRate
                } else {
                    min(cpuRate, minCpuRate)
                }
                maxCpuRate = max(cpuRate, maxCpuRate)
                sumCpuRate += cpuRate
            }
            maxCpuRate = keepTwoSignificantDigits(maxCpuRate)
            minCpuRate = keepTwoSignificantDigits(minCpuRate)
            val avgCpuRate = keepTwoSignificantDigits(sumCpuRate / tempList.size)
            Event.builder("mp_cpu_monitor",
                    appContext, null, null)
                    .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                        override fun lazyParams() {
                            kv("max_app_cpu_rate", maxCpuRate)
                            kv("min_app_cpu_rate", minCpuRate)
                            kv("avg_app_cpu_rate", avgCpuRate)
                            kv("collect_count", tempList.size)
                        }
                    })
                    .flush()
        })
    }

    private fun flushDialogMonitor(){
        var tempList: LinkedList<PerformanceService.DialogShowEntity>? = null
        synchronized(mDialogInfoList) {
            if (mDialogInfoList.isEmpty()) return
            tempList = LinkedList(mDialogInfoList)
            mDialogInfoList.clear()
        }
        BdpPool.execute(BdpTask.TaskType.CPU, {
            tempList?.let { tempList ->
                val total = tempList.size
                val genList = LinkedList<String>()
                val pickList = LinkedList<String>()
                // speLastTime is taken only from the first dialog and never moved, so every later
                // dialog is measured against it; a cpuTime of 0 leaves it unset and makes the next
                // dialog the anchor instead.
                var speLastTime = 0L
                // keeps the longest run of dialogs shown within the alert interval of the first one
                for (dialog in tempList) {
                    val currentTime = dialog.cpuTime
                    if (speLastTime == 0L) {
                        speLastTime = currentTime
                        continue
                    }
                    var reset = true
                    // With alertIntervalThreshold 1 and cpuTimes 100, 500, 900, 1500: 500 and 900
                    // join genList, 1500 falls outside and clears it, so over_count is 2 and the
                    // anchor's own type is never counted.
                    if (currentTime - speLastTime < settingConfig.alertIntervalThreshold * 1000) {
                        genList.add(dialog.type)
                        reset = false
                    }
                    // pickList is refreshed before a reset clears genList, so the longest run
                    // survives; a later run of equal length does not replace it.
                    if (genList.isNotEmpty()) {
                        if (genList.size > pickList.size) {
                            pickList.clear()
                            pickList.addAll(genList)
                        }
                        if (reset) {
                            genList.clear()
                        }
                    }
                }
                Event.builder("mp_alert_monitor",
                        appContext, null, null)
                        .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                            override fun lazyParams() {
                                kv("total_count", total)
                                kv("over_count", pickList.size)
                                kv("over_count_data", pickList.toString())}
                        })
                        .flush()
            }
        })
    }

    private fun flushMemoryMonitor() {
        var tempList: LinkedList<PerformanceEntity.MemoryInfo>? = null
        synchronized(mMemoryInfoList) {
            if (mMemoryInfoList.isEmpty()) return
            tempList = LinkedList(mMemoryInfoList)
            mMemoryInfoList.clear()
        }
        BdpPool.execute(BdpTask.TaskType.CPU, {
            // Memory rates are summed as Float after scaling by 100, and every scaled rate is also
            // kept in list for the data field.
            var memoryUsedRate = 0.0f
            var maxMemoryUsedRate = 0.0f
            var dalvikPssSum = 0L
            var nativePssSum = 0L
            var totalPssSum = 0L
            val list = ArrayList<Float>()
            tempList!!.forEach {
                val rate = it.memoryUsedRate() * 100
                memoryUsedRate += rate
                dalvikPssSum += it.dalvikPss
                nativePssSum += it.nativePss
                totalPssSum += it.totalPss
                maxMemoryUsedRate = max(rate, maxMemoryUsedRate)
                list.add(rate)
            }
            val size = tempList.size
            BdpLogger.d("PerfDataPacker", "sumMemoryUsedRate", memoryUsedRate, "size", size)
            // Only the average rate is rounded; maxMemoryUsedRate is reported as summed,
            // unrounded.
            var avgMemoryUsedRate = keepTwoSignificantDigits(memoryUsedRate.toDouble() / size)
            // Long division truncates the PSS averages, e.g. totals of 100 and 101 over 2 samples
            // give 100.
            var avgDalvikPss = dalvikPssSum / size
            var avgNativePss = nativePssSum / size
            var avgTotalPss = totalPssSum / size
            Event.builder("mp_memory_monitor",
                    appContext, null, null)
                    .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                        override fun lazyParams() {
                            kv("avg_memory_rate", avgMemoryUsedRate)
                            kv("max_memory_rate", maxMemoryUsedRate)
                            kv("collect_count", size)
                            kv("avg_dalvik_pss",avgDalvikPss)
                            kv("avg_native_pss",avgNativePss)
                            kv("avg_total_pss", avgTotalPss)
                            kv("data", list.toString())
                        }
                    })
                    .flush()
        })
    }

    fun offerCpuInfo(cpuInfo: PerformanceEntity.CpuInfo) {
        if (!mHitPrefSample) {
            return
        }
        synchronized(mCpuInfoList) {
            mCpuInfoList.offer(cpuInfo)
            // The flush reenters the lock already held here, which JVM monitors allow, and empties
            // the list, so with a threshold of at least 1 each auto-flushed batch has exactly that
            // many samples.
            if (mCpuInfoList.size >= settingConfig.collectCountThreshold) {
                flushCpuMonitor()
            }
        }
    }

    /**
     * Dialog entries pile up with no size check until flushAll runs.
     */
    fun offerDialogInfo(dialogShowEntity: PerformanceService.DialogShowEntity) {
        if (!settingConfig.enableCollectAlert) {
            return
        }
        synchronized(mDialogInfoList) {
            mDialogInfoList.add(dialogShowEntity)
        }
    }

    fun offerFpsInfo(fpsInfo: PerformanceEntity.FpsInfo) {
        if (!mHitPrefSample) {
            return
        }
        synchronized(mFpsInfoList) {
            // At capacity the oldest sample is polled before the new one is offered; with a
            // threshold of 0 the list still keeps the latest sample.
            if (mFpsInfoList.size >= settingConfig.fpsConfig.collectCountThreshold) {
                mFpsInfoList.pollFirst()
            }
            mFpsInfoList.offer(fpsInfo)
        }
    }

    fun offerMemoryInfo(memoryInfo: PerformanceEntity.MemoryInfo) {
        if (!mHitPrefSample) {
            return
        }
        synchronized(mMemoryInfoList) {
            mMemoryInfoList.offer(memoryInfo)
            if (mMemoryInfoList.size >= settingConfig.collectCountThreshold) {
                flushMemoryMonitor()
            }
        }
    }

    /**
     * Public so the caller can report FPS per scene; scene.value is sent as the state field.
     */
    fun flushFpsMonitor(scene: PerfMonitor.MonitorScene) {
        var fpsList: LinkedList<PerformanceEntity.FpsInfo>? = null
        synchronized(mFpsInfoList) {
            if (mFpsInfoList.isEmpty()) return
            fpsList = LinkedList(mFpsInfoList)
            mFpsInfoList.clear()
        }
        BdpPool.execute(BdpTask.TaskType.CPU, {
            var totalFpsSum = 0L
            var maxFps = 0L
            var minFps = 0L
            var totalFrameCount = 0
            var totalInterval = 0L
            fpsList!!.forEach {
                val fps = it.fps()
                maxFps = max(fps, maxFps)
                // 0 doubles as the unset marker, so while minFps is 0 the next sample overwrites
                // it: samples 0 then 30 report min 30, but 30 then 0 report 0.
                minFps = if (minFps == 0L) {
                    fps
                } else {
                    min(fps, minFps)
                }
                totalFpsSum += fps
                totalFrameCount += it.count
                totalInterval += it.intervalMillis
            }
            val size = fpsList.size
            val avgFps = keepTwoSignificantDigits(totalFpsSum * 1.0 / size)
            // frames expected over the collected interval at 60 fps
            val expectCount = totalInterval / (TimeUnit.SECONDS.toMillis(1) * 1.0 / 60)
            val frameLossRate: Double
            // E.g. 2000 ms collected gives 120 expected frames; 90 counted frames gives a loss of
            // 25.0, and 120 or more gives 0.0.
            if (totalFrameCount > 0 && expectCount > 0) {
                frameLossRate = if (totalFrameCount >= expectCount) {
                    0.0
                } else {
                    keepTwoSignificantDigits((1 - (totalFrameCount * 1.0 / expectCount)) * 100)
                }
            } else {
                // A nonpositive frame count or expected count is passed to logOrThrow; if that
                // returns, the loss rate is reported as 0.0.
                BdpLogger.logOrThrow(
                        "PerfDataPacker",
                        RuntimeException(
                                "unexpected frame count totalCount:$totalFrameCount expectFrameCount:$expectCount"
                        )
                )
                frameLossRate = 0.0
            }
            var predictedFps = -1
            // The most frequent predictedFps wins: groupBy keeps first-seen order and maxByOrNull
            // returns the first largest group, so ties go to the value seen earliest, and a null
            // key becomes -1.
            fpsList.groupBy { it.predictedFps }.maxByOrNull { entry -> entry.value.size }
                    ?.let {
                        predictedFps = it.key ?: -1
                    }
            Event.builder("mp_fps_monitor",
                    appContext, null, null)
                    .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                        override fun lazyParams() {
                            kv("state", scene.value)
                            kv("max_fps", maxFps)
                            kv("min_fps", minFps)
                            kv("avg_fps", avgFps)
                            kv("collect_count", size)
                            kv("predicted_fps", predictedFps)
                            kv("frame_loss_rate", frameLossRate)
                            kv("type", "native")
                        }
                    })
                    .flush()
        })
    }

    companion object {
        /**
         * Rounds to two decimal places, not significant digits, using HALF_UP; NaN and infinities
         * become 0.0, which covers a NaN average from dividing by a zero count.
         */
        @JvmStatic
        fun keepTwoSignificantDigits(value: Double): Double {
            if (value.isNaN() || value.isInfinite()) {
                return 0.0
            }
            // BigDecimal(Double) keeps the exact binary value of the double, so 1.005, stored
            // slightly below, rounds to 1.0 rather than 1.01.
            val bd = BigDecimal(value)
            val newBd = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
            return newBd.toDouble()
        }
    }
}
