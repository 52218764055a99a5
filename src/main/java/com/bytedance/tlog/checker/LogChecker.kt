/*
 * Collects in-process statistics on app log calls and hands them to a LogSink for reporting. log
 * filters each call, updates a per-tag count cache and per-priority totals, then feeds a trace key
 * into several bounded priority queues through updateQueue. Each queue entry holds a key, a count
 * and an average message length. recordLog keeps a sliding window of timestamps to track the peak
 * logging rate. When the reporter reports itself disabled, reportStatistics sends sorted copies of
 * every queue to the sink, then clears all state so the next period starts empty.
 */
package com.bytedance.tlog.checker

import android.util.Log
import android.util.LruCache
import com.bytedance.article.common.logging.Logger
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.PriorityBlockingQueue

object LogChecker {

    @JvmStatic
    private var enabled = false

    @JvmStatic
    private var verbose = false // 是否启用详细记录

    @JvmStatic
    private var peakSpeed = 0 // 当前峰值速度

    @JvmStatic
    private var statsReporter: LogSink? = null // 当前使用的上报方式

    @JvmStatic
    private var minLevel = 2 // 最小记录级别

    @JvmStatic
    private var maxLevel = 7 // 最大记录级别

    @JvmStatic
    private var alertLevel = 6 // 报错等级

    @JvmStatic
    private var maxTraceDepth = 10

    @JvmStatic
    private var maxMessageLength = 500 // 允许的最大日志长度

    @JvmStatic
    private var speedWindowMillis = 1000 // 统计窗口，默认1秒

    @JvmStatic
    private val tagLevelCache = LruCache<String, Int>(80) // 缓存来自不同 tag 的日志消息条数

    @JvmStatic
    private val errorQueue = PriorityBlockingQueue<Triple<String, Int, Int>>(20, SpeedDescComparator) // 报错等级的日志
    @JvmStatic
    private val logCountQueue = PriorityBlockingQueue<Triple<String, Int, Int>>(20, HitDescComparator)

    @JvmStatic
    private val recentLogQueue = PriorityBlockingQueue<Triple<String, Int, Int>>(20, CountDescComparator) // 所有记录过的日志

    @JvmStatic
    private val peakQueue = PriorityBlockingQueue<Triple<String, Int, Int>>(20, PeakDescComparator) // 峰值速度日志
    @JvmStatic
    private val levelQueue = PriorityBlockingQueue<Triple<String, Int, Int>>(20, LevelDescComparator) // 等级分组统计
    @JvmStatic
    private val longMessageQueue = PriorityBlockingQueue<Triple<String, Int, Int>>(20, LengthDescComparator) // 过长的消息
    @JvmStatic
    private val levelStats = ConcurrentHashMap<Int, Int>() // 各等级的日志条数

    @JvmStatic
    private var startTime = System.currentTimeMillis() // 记录开始时间

    /**
     * Holds only the timestamps inside the last speedWindowMillis, so its size is the current
     * rate.
     */
    @JvmStatic
    private val logTimestamps = ConcurrentLinkedQueue<Long>()

    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }

    @Synchronized
    private fun resetStatistics() {
        Logger.info("TLog:LogChecker", "[reset] reset all statistics data. ")

        peakSpeed = 0
        logTimestamps.clear()
        levelStats.clear()
        longMessageQueue.clear()
        recentLogQueue.clear()
        peakQueue.clear()
        levelQueue.clear()
        logCountQueue.clear()
        errorQueue.clear()
        tagLevelCache.evictAll()
    }

    /**
     * 获取调用链中的调用者信息。
     * @return 调用者名称。从第 3 帧开始寻找 Log 函数之外的调用者，找不到时使用最后检查的帧
     */
    private fun getCallerName(): String {
        val thread = Thread.currentThread()
        val list = thread.stackTrace
        // With fewer than six frames this indexing throws, and log then returns without recording
        // the call.
        var caller = list[5]
        // Walks outward from frame 3 and stops at the first frame whose file name lacks "Log" and
        // whose method name lacks both "log" and "print"; if no frame qualifies, the last frame is
        // kept.
        for (i in 3 until list.size) {
            caller = list[i]
            if (!caller.fileName.contains("Log")
                && !caller.methodName.contains("log")
                && !caller.methodName.contains("print")
            ) {
                break
            }
        }
        // For a frame in FeedActivity.kt, method onResume, this yields "FeedActivity.onResume()".
        return caller.fileName.substringBefore(".") + "." + caller.methodName + "()"
    }

    private fun reportStatistics(sink: LogSink) {
        synchronized(sink) {
            sink.flush()

            val now = System.currentTimeMillis() // 获取当前时间

            // Period length in seconds since the previous report, e.g. 2500 ms gives 2.5.
            val period = (now - startTime) / 1000f // 计算统计时长（秒）
            // The largest single per-priority count, or null when nothing was counted.
            val totalHits = levelStats.values.maxOrNull()

            sink.uploadEntries(period to totalHits, logTimestamps.size, peakSpeed, peakQueue.sortedWith(CountComparator()))

            sink.setConfig(levelStats)
            sink.updateEntries(levelQueue.sortedWith(LevelComparator()))

            sink.removeEntries(logCountQueue.sortedWith(HitCountComparator()))

            sink.addEntries(errorQueue.sortedWith(FrequencyComparator()))
            sink.reportEntries(longMessageQueue.sortedWith(MaxLengthComparator()))

            // Resetting the start time and all statistics begins the next reporting period.
            startTime = System.currentTimeMillis() // 更新开始时间
            sink.clear()
            resetStatistics()
        }
    }

    private fun recordLog(key: String, msg: String) {
        val currentTime = System.currentTimeMillis()
        logTimestamps.add(currentTime)
        updateQueue(recentLogQueue, key, msg, 1)
        try {
            // 清理旧时间戳
            while ((currentTime - logTimestamps.peek()) > speedWindowMillis) {
                logTimestamps.poll()
            }
        } catch (e: Exception) {
            return
        }

        // A new peak, e.g. 12 calls in the window after a previous best of 11, replaces peakQueue
        // with a snapshot of recentLogQueue at that moment.
        synchronized(peakQueue) {
            if (logTimestamps.size > peakSpeed) {
                peakSpeed = logTimestamps.size
                peakQueue.clear()
                peakQueue.addAll(recentLogQueue)
            }
        }
    }

    @JvmStatic
    fun log(priority: Int, tag: String, msg: String) {
        // Tags starting with "TLog:" are skipped, so the checker's own logs are not counted. Only
        // priorities above Log.DEBUG that also fall within minLevel..maxLevel pass, which with the
        // defaults means 4..7.
        if (!tag.startsWith("TLog:") && priority > Log.DEBUG) {
            if (minLevel <= priority && maxLevel >= priority) {
                // Per-tag counts, this call included; a new entry starts from the cached count.
                updateQueue(logCountQueue, tag, msg, (tagLevelCache[tag] ?: 0) + 1)
                // logLevel is the tag's cached count before this call. A tag seen 3 times has 3
                // here and is cached as 4 below. An uncached tag takes its count from
                // logCountQueue, or 1.
                val logLevel = tagLevelCache[tag]
                if (logLevel == null) {
                    tagLevelCache.put(tag, logCountQueue.firstOrNull { it.first == tag }?.second ?: 1)
                } else {
                    tagLevelCache.put(tag, logLevel + 1)
                }
                synchronized(levelStats) {
                    levelStats[priority] = (levelStats[priority] ?: 0) + 1
                }
                var traceKey = tag
                // In verbose mode the key names the calling method instead of the tag, e.g.
                // "[6]FeedActivity.onResume()" rather than "[6]MyTag". If the stack lookup fails,
                // the call returns after the counts above were already updated.
                if (verbose) {
                    // 详细信息记录
                    try {
                        traceKey = "[${priority}]" + getCallerName()
                    } catch (e: Exception) {
                        return
                    }
                } else {
                    traceKey = "[${priority}]$tag"
                }

                // 记录详细信息
                recordLog(traceKey, msg)

                // Only calls at exactly alertLevel reach errorQueue. A new entry there starts from
                // the tag's earlier count, or 1 if the tag was uncached.
                if (priority == alertLevel) {
                    updateQueue(errorQueue, traceKey, msg, logLevel ?: 1)
                }

                updateQueue(levelQueue, traceKey, msg, 1)

                if (msg.length > maxMessageLength) {
                    updateQueue(longMessageQueue, traceKey, msg, 1)
                }

                // A report runs only when a reporter is set and reports itself disabled.
                if (statsReporter?.isDisabled() == true) {
                    statsReporter?.let {
                        reportStatistics(it)
                    }
                }
            }
        }
    }

    /**
     * 更新优先级队列，若重复则修正信息
     * 超过 20 条时移除队首条目
     */
    private fun updateQueue(
        queue: PriorityBlockingQueue<Triple<String, Int, Int>>,
        traceKey: String,
        msg: String,
        hits: Int
    ) {
        val length = msg.length
        synchronized(queue) {
            // Each key appears at most once per queue. A repeat replaces its entry with count+1
            // and a running average length: (k, 2, 100) plus a 40-character message becomes (k, 3,
            // 80). The hits argument applies only to new keys.
            val old = queue.firstOrNull { it.first == traceKey }
            if (old != null) {
                queue.removeAll { it.first == traceKey }
                val averageLength = (old.second * old.third + length) / (old.second + 1)
                queue.add(Triple(traceKey, old.second + 1, averageLength))
            } else {
                queue.add(Triple(traceKey, hits, length))
            }
            // The head is the smallest element under the queue's comparator, so overflow drops the
            // lowest-count entry (shortest average for longMessageQueue), possibly the one just
            // added.
            if (queue.size > 20) {
                queue.poll()
            }
        }
    }

    /**
     * These report-side comparators sort ascending by the second element, MaxLengthComparator by
     * the third. Each casts its arguments to Triple.
     */
    class CountComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Triple<*, Int, Int>).second, (o2 as Triple<*, Int, Int>).second)
        }
    }

    class LevelComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Triple<*, Int, Int>).second, (o2 as Triple<*, Int, Int>).second)
        }
    }

    class HitCountComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Triple<*, Int, Int>).second, (o2 as Triple<*, Int, Int>).second)
        }
    }

    class FrequencyComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Triple<*, Int, Int>).second, (o2 as Triple<*, Int, Int>).second)
        }
    }

    class MaxLengthComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Triple<*, Int, Int>).third, (o2 as Triple<*, Int, Int>).third)
        }
    }

    /**
     * 队列内部使用的比较器：按次数（LengthDescComparator 按长度）从小到大排列，
     * 队列满时先移除最小的条目。
     */

    object CountDescComparator : Comparator<Triple<String, Int, Int>> {
        override fun compare(a: Triple<String, Int, Int>, b: Triple<String, Int, Int>): Int {
            return a.second - b.second
        }
    }

    object SpeedDescComparator : Comparator<Triple<String, Int, Int>> {
        override fun compare(a: Triple<String, Int, Int>, b: Triple<String, Int, Int>): Int {
            return a.second - b.second
        }
    }

    object PeakDescComparator : Comparator<Triple<String, Int, Int>> {
        override fun compare(a: Triple<String, Int, Int>, b: Triple<String, Int, Int>): Int {
            return a.second - b.second
        }
    }

    object LevelDescComparator : Comparator<Triple<String, Int, Int>> {
        override fun compare(a: Triple<String, Int, Int>, b: Triple<String, Int, Int>): Int {
            return a.second - b.second
        }
    }

    object HitDescComparator : Comparator<Triple<String, Int, Int>> {
        override fun compare(a: Triple<String, Int, Int>, b: Triple<String, Int, Int>): Int {
            return a.second - b.second
        }
    }

    object LengthDescComparator : Comparator<Triple<String, Int, Int>> {
        override fun compare(a: Triple<String, Int, Int>, b: Triple<String, Int, Int>): Int {
            return a.third - b.third
        }
    }

}
