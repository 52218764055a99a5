/*
 * Samples thread health in a mini-app process and reports it as analytics events. It times BdpPool
 * tasks, registered Loopers and IPC calls. startMonitor is called from the object's init when
 * settings allow it. It installs a task listener on BdpPool, starts every looper monitor and arms
 * the IPC interceptor. From then on, per-task schedule and run durations flow into
 * mBdpTaskStatisticsMap, and slow scheduling or a slow IPC call raises an immediate warning event.
 * addLooper registers loopers and, for the first allowed app context, starts a self-rescheduling
 * collection loop. Each round snapshots and clears the counters, probes idle pools and loopers
 * with heartbeats, and uploadMonitorEvent sends one event per app context.
 */
package com.tt.miniapp.monitor.thread

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.bdptask.ILifecycleObserver
import com.bytedance.bdp.appbase.base.bdptask.TaskExecuteStatusListener
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.event.Event
import com.tt.miniapp.monitor.ipc.IpcExecuteWarnListener
import com.tt.miniapp.monitor.ipc.IpcMonitorInterceptor
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapphost.report.AppEventLogger
import com.tt.miniapphost.util.EventParamsBuilder
import com.tt.miniapphost.util.ProcessNameUtils
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

object ThreadMonitor {

    const val TAG = "ThreadMonitor"

    const val TYPE_MAIN = "MAIN"
    const val TYPE_IPC = "IPC"
    const val TYPE_IO = "IO"
    const val TYPE_CPU = "CPU"
    const val TYPE_LOGIC = "LOGIC"
    const val TYPE_API = "API"
    const val TYPE_JSC = "JSC"
    const val TYPE_OWN = "OWN"

    /**
     * Included in every warning and periodic event; max only keeps the value from going negative.
     */
    val processors = Math.max(0, Runtime.getRuntime().availableProcessors())
    /**
     * Set when this object is first initialized, not when the process really started, unless
     * something reassigns it; every event reports process_startup_dur_ms as the elapsed-realtime
     * difference from this value.
     */
    var processStartUpTimeMs = SystemClock.elapsedRealtime()

    /**
     * Filled lazily by getSettingConfig; getCollectIntervalMs also writes collection progress into
     * it, so it carries state across rounds.
     */
    private var mMonitorSettingModel: MonitorSettingModel? = null

    /**
     * Together with the next two ids, this marks tasks the monitor starts itself. The pool
     * listener skips these groups, so the monitor's own work neither feeds the statistics nor
     * warns about itself.
     */
    private val mCollectTaskGroupId: Int = BdpTask.produceGroupId()

    internal val mCollectBeatGroupId: Int = BdpTask.produceGroupId()

    private val mPoolTaskScheduleWarnGroupId: Int = BdpTask.produceGroupId()

    /**
     * Volatile because addLooper and taskFinish read it without a lock, while startMonitor and
     * stopMonitor write it while holding the mLooperMap lock.
     */
    @Volatile
    private var mMonitorEnable = false

    /**
     * Keyed by cacheHolderName; the map itself is also the lock that serializes enabling,
     * disabling and looper registration.
     */
    internal val mLooperMap: MutableMap<String, LooperMonitorHolder> = HashMap()
    /**
     * Holds lifecycle observers for contexts whose appId was still null when their looper was
     * added, keyed by context so each context gets at most one observer.
     */
    private val mPendingLifecycleMap: MutableMap<BdpAppContext, LifecycleObserver> = HashMap()

    //收集， 每次收集到的线程相关信息都会存储到 bdpTaskStatisticsMap 中
    internal val mBdpTaskStatisticsMap: MutableMap<BdpTask.TaskType, DurationStatistics> =
        HashMap()

    /**
     * Scheduled collection rounds keyed by round index, so stopMonitor can cancel them; each round
     * removes its own entry before uploading.
     */
    internal var mCollectFlowMap: MutableMap<Int, Flow> = HashMap()

    /**
     * Guards the process-wide collection loop so that it is started only once.
     */
    private val isCollectHasStart = AtomicBoolean(false)

    /**
     * Installed on ipcMonitor by startMonitor together with the IPC execute threshold; each call
     * reports one slow IPC execution as an event and a log line.
     */
    private val ipcWarnListener = object : IpcExecuteWarnListener {
        override fun warning(
            targetClz: String,
            method: String,
            concurrentCount: Long,
            executeDurationUs: Long,
            threadName: String
        ) {
            val serviceApi =
                BdpManager.getInst().getService(BdpContextService::class.java)
            val application: Application = (serviceApi as BdpContextService).hostApplication

            // Uses the first holder that has an app context; HashMap order decides which one when
            // several apps have loopers, and the context stays null if none does.
            var bdpAppContext: BdpAppContext? = null
            synchronized(mLooperMap) {
                for (value in mLooperMap.entries) {
                    if (value.value.appContext != null) {
                        bdpAppContext = value.value.appContext
                        break
                    }
                }
            }

            val curTime = SystemClock.elapsedRealtime()
            val warnEventRely = EventParamsBuilder()
                .put("processors", processors)
                .put("process_name", ProcessNameUtils.getCurProcessName(application))
                .put("task_type", TYPE_IPC)
                .put("setting_version", getSettingConfig().version)
                .put("stacks", "$targetClz:$method")
                .put("thread_name", threadName)
                .put("mini_app_id", bdpAppContext?.appInfo?.appId)
            val rely = warnEventRely.build()

            val warnEventData = EventParamsBuilder()
                .put("ipc_concurrent_count", concurrentCount)
                .put("ipc_execute_ms", executeDurationUs / 1e3f)
                .put("ipc_execute_threshold_ms", getExecuteWarnThresholdMs(TYPE_IPC))
                .put("process_startup_dur_ms", curTime - processStartUpTimeMs)
            val miniApp = bdpAppContext as? MiniAppContext
            // The mini-app startup duration is added only for a MiniAppContext that has a start
            // time; otherwise the key is left out.
            miniApp?.startUpTimeMs?.apply {
                warnEventData.put("miniapp_startup_dur_ms", curTime - this)
            }

            AppEventLogger.log(
                bdpAppContext,
                null,
                null,
                "thread_looper_execute_warning",
                rely,
                warnEventData.build(),
                null
            )

            BdpLogger.i(
                TAG,
                "ipc execute warning target:$targetClz method:$method durationUs:$executeDurationUs thresholdMs:${
                    getExecuteWarnThresholdMs(
                        TYPE_IPC
                    )
                }"
            )
        }
    }

    val ipcMonitor = IpcMonitorInterceptor()

    private val mTaskExecuteStatusListener: TaskExecuteStatusListener =
        object : TaskExecuteStatusListener {
            // Runs when a pool task starts and checks how long it waited in the queue against the
            // per-type schedule threshold.
            override fun taskStart(task: BdpTask) {
                // Skipping the monitor's own groups keeps the warning task below from measuring
                // itself and triggering further warnings.
                if (task.groupId == mCollectTaskGroupId
                    || task.groupId == mCollectBeatGroupId
                    || task.groupId == mPoolTaskScheduleWarnGroupId
                ) {
                    return
                }

                // Null durations become 0. Index 0 is the queue wait, which the warning reports as
                // pool_schedule_ms.
                val durations = task.getElapsedTimeDurationUs().map { it ?: 0L }
                val warnThreshold = getScheduleWarnThresholdMs(task.taskType.name)
                // With a 100 ms threshold and a wait of 150000 us, 150 > 100 and a warning is
                // sent. A type with no configured threshold gets -1 and never warns.
                if (warnThreshold > 0 && durations[0] / 1e3f > warnThreshold) {
                    // The pool status is read now, while the slow task starts; the report itself
                    // is built later.
                    val poolStatus = BdpPool.getPoolStatus(task.taskType)
                    // The report runs as a separate CPU task instead of inside the listener
                    // callback, and a group concurrency of 1 makes these reports run one at a
                    // time.
                    BdpTask.Builder()
                        .groupId(mPoolTaskScheduleWarnGroupId)
                        .groupConcurrent(1).onCPU()
                        .runnable {
                            var bdpAppContext: BdpAppContext? = null
                            synchronized(mLooperMap) {
                                for (value in mLooperMap.entries) {
                                    if (value.value.appContext != null) {
                                        bdpAppContext = value.value.appContext
                                        break
                                    }
                                }
                            }


                            val serviceApi =
                                BdpManager.getInst().getService(BdpContextService::class.java)
                            val application: Application =
                                (serviceApi as BdpContextService).hostApplication

                            val curTime = SystemClock.elapsedRealtime()
                            val warnEventRely = EventParamsBuilder()
                                .put("processors", processors)
                                .put("process_name", ProcessNameUtils.getCurProcessName(application))
                                .put("task_type", task.taskType.name)
                                .put("setting_version", getSettingConfig().version)
                                .put("trace", BdpTrace.getTraceString())
                                .put("mini_app_id", bdpAppContext?.appInfo?.appId)
                            val rely = warnEventRely.build()

                            val warnEventData = EventParamsBuilder()
                                .put("process_startup_dur_ms", curTime - processStartUpTimeMs)
                                .put("pool_queue_count", poolStatus?.queueCount)
                                .put("pool_running_count", poolStatus?.runningCount)
                                .put("pool_schedule_ms", durations[0] / 1e3f)
                                .put("schedule_threshold_ms", warnThreshold)
                            (bdpAppContext as? MiniAppContext)?.startUpTimeMs?.apply {
                                warnEventData.put("miniapp_startup_dur_ms", curTime - this)
                            }

                            AppEventLogger.log(
                                bdpAppContext,
                                null,
                                null,
                                "thread_pool_threshold_warning",
                                rely,
                                warnEventData.build(),
                                null
                            )

                            BdpLogger.i(
                                TAG,
                                "BdpPool schedule warning name:${task.taskType.name} durationUs:${durations[0]} thresholdMs:$warnThreshold running:${poolStatus?.runningCount} queue:${poolStatus?.queueCount}"
                            )
                        }
                        .start()
                }
            }

            // Adds each finished task's schedule and execute times to its type's counters. This
            // happens only while monitoring is on, and only for types that have a map entry.
            override fun taskFinish(task: BdpTask) {
                if (mMonitorEnable) {
                    if (task.groupId != mCollectTaskGroupId
                        && task.groupId != mCollectBeatGroupId
                        && task.groupId != mPoolTaskScheduleWarnGroupId
                    ) {
                        mBdpTaskStatisticsMap[task.taskType]?.apply {
                            val durations = task.getElapsedTimeDurationUs().map { it ?: 0L }
                            // Index 0 is the queue wait and index 1 the run time, both in
                            // microseconds.
                            this.updateOnce(durations[0], durations[1])
                        }
                    }
                }
            }
        }

    /**
     * Only these four pool types are counted. startMonitor runs last, so every property above is
     * initialized before the listeners are installed.
     */
    init {
        mBdpTaskStatisticsMap[BdpTask.TaskType.IO] = DurationStatistics()
        mBdpTaskStatisticsMap[BdpTask.TaskType.CPU] = DurationStatistics()
        mBdpTaskStatisticsMap[BdpTask.TaskType.OWN] = DurationStatistics()
        mBdpTaskStatisticsMap[BdpTask.TaskType.LOGIC] = DurationStatistics()
        startMonitor()
    }

    /**
     * An empty whitelist allows every channel; otherwise the host channel must equal one entry
     * exactly.
     */
    fun channelAllow() = if (getSettingConfig().collectChannelWhiteList.isNotEmpty()) {
        getSettingConfig().collectChannelWhiteList.any {
            it == BdpAppInfoUtil.getInstance().channel
        }
    } else {
        true
    }

    /**
     * Follows the same rule as channelAllow, but matches the device id.
     */
    fun deviceIdAllow() = if (getSettingConfig().collectDidWhiteList.isNotEmpty()) {
        getSettingConfig().collectDidWhiteList.any {
            it == BdpAppInfoUtil.getInstance().deviceId
        }
    } else {
        true
    }


    /**
     * Returns the delay before the next collection round, or -1 to stop the loop. The startup list
     * is used first, then the steady interval. With collectStartUpIntervalMs [5000, 10000] and
     * collectIntervalMs 60000, successive calls return 5000, 10000, 60000, 60000 and so on, while
     * startUpTotalInterval grows 5000, 15000, 75000.
     */
    internal fun getCollectIntervalMs(): Long {

        //开机统计收集
        val collectedListIndex = getSettingConfig().startUpIntervalListIndex
        // The index advances on every call, even when -1 is returned, so each startup entry is
        // consumed exactly once.
        getSettingConfig().startUpIntervalListIndex = getSettingConfig().startUpIntervalListIndex + 1

        val collectIntervalMs =
            if (collectedListIndex in 0 until getSettingConfig().collectStartUpIntervalMs.size) {
                max(
                    0L,
                    getSettingConfig().collectStartUpIntervalMs[collectedListIndex]
                )
            } else {
                // Once the startup list is exhausted, a steady interval of 0 or less ends
                // collection.
                if (getSettingConfig().collectIntervalMs > 0L) {
                    getSettingConfig().collectIntervalMs
                } else {
                    return -1L
                }
            }

        // Only positive delays add to the running total that uploadMonitorEvent reports in
        // collect_count.
        if (collectIntervalMs > 0L) {
            getSettingConfig().startUpTotalInterval =
                getSettingConfig().startUpTotalInterval + collectIntervalMs
        }

        return collectIntervalMs
    }


    /**
     * The settings are loaded once and cached for the life of the object, so later settings
     * changes are not picked up. An empty JSONObject is used when no settings are stored.
     */
    fun getSettingConfig(): MonitorSettingModel {
        if (mMonitorSettingModel == null) {
            val serviceApi =
                BdpManager.getInst().getService(BdpContextService::class.java)
            val application: Application = (serviceApi as BdpContextService).hostApplication
            mMonitorSettingModel = MonitorSettingModel.create(
                SettingsDAO.getJSONObject(
                    application,
                    Settings.BDP_THREAD_MONITOR
                ) ?: JSONObject()
            )
        }

        return requireNotNull(mMonitorSettingModel)
    }

    /**
     * Cancels pending rounds first so no collection runs afterwards. It then disables monitoring
     * under the looper lock. Registered holders stay in mLooperMap and are restarted by the next
     * startMonitor.
     */
    fun stopMonitor() {
        synchronized(mCollectFlowMap) {
            for (value in mCollectFlowMap.entries) {
                value.value.cancel()
            }
            mCollectFlowMap.clear()
        }

        synchronized(mLooperMap) {
            mMonitorEnable = false

            BdpPool.setTaskExecuteStatusListener(null)

            for (value in mLooperMap.entries) {
                value.value.monitor.stopMonitor()
            }
        }
    }

    fun startMonitor() {
        synchronized(mLooperMap) {
            // Monitoring never starts in debug builds or when the settings turn it off; a second
            // call while already enabled does nothing.
            if (DebugUtil.debug() || !getSettingConfig().monitorEnable) {
                return
            }

            if (mMonitorEnable) {
                return
            }

            mMonitorEnable = true

            val serviceApi =
                BdpManager.getInst().getService(BdpContextService::class.java)
            val application: Application = (serviceApi as BdpContextService).hostApplication

            // The main looper is registered here only outside the main process. addLooper passes
            // its enable check because the flag is already set, and re-entering the mLooperMap
            // lock on the same thread is allowed.
            if (!ProcessNameUtils.isMainProcess(application)) {
                addLooper(null, TYPE_MAIN, Looper.getMainLooper())
            }

            BdpPool.setTaskExecuteStatusListener(mTaskExecuteStatusListener)

            // Restarts every holder already in the map, including ones kept across stopMonitor.
            for (value in mLooperMap.entries) {
                value.value.monitor.startMonitor(value.value)
            }

            // The IPC threshold is -1 when no execute-warning entry is configured for IPC.
            ipcMonitor.executeThresholdMs = getExecuteWarnThresholdMs(TYPE_IPC)
            ipcMonitor.warnListener = ipcWarnListener
        }
    }

    /**
     * Builds one round's results on the IO pool, keyed by task type name, looper cache name or
     * TYPE_IPC. The step resolves only after every heartbeat probe has reported.
     */
    internal fun collectInfoTask(collectedIndex: Int): Chain<HashMap<String, CollectInfo>> {
        return Chain.create().runOnIO()
            .map {
                val statisticsInfo = HashMap<String, CollectInfo>()
                // This is a shallow copy, so snap and clear below act on the live counters that
                // taskFinish updates.
                val bdpTaskStatisticsMap: MutableMap<BdpTask.TaskType, DurationStatistics> =
                    HashMap(mBdpTaskStatisticsMap)

                // Allowed holders are copied under the lock, so heartbeats are sent without
                // holding it.
                val libLooperMap: MutableMap<String, LooperMonitorHolder> = HashMap()
                synchronized(mLooperMap) {
                    for (value in mLooperMap) {
                        if (value.value.allowAppContext()) {
                            libLooperMap[value.key] = value.value
                        }
                    }
                }

                val emptyCollectBdpTaskTypes =
                    HashMap<BdpTask.TaskType, DurationStatistics>()
                bdpTaskStatisticsMap.forEach {
                    // Snapshotting then clearing makes each round report only the tasks seen since
                    // the previous round.
                    val statistics = it.value.snap()
                    it.value.clear()
                    val name = it.key.name
                    val collectInfo = CollectInfo(it.key.name, statistics)
                    // The pool's peak concurrency is read and reset each round.
                    collectInfo.maxConcurrent = BdpPool.getMaxConcurrentAndReset(it.key)
                    statisticsInfo[name] = collectInfo

                    // A type that scheduled nothing this interval gets a probe task, so the round
                    // still measures its queue delay.
                    if (statistics.scheduleCount == 0L) {
                        emptyCollectBdpTaskTypes[it.key] = statistics
                    }
                }

                // ipc 信息收集
                val ipcCollectInfo = CollectInfo(TYPE_IPC, DurationStatistics())
                // IPC results ride in ipcCollectInfo; the empty DurationStatistics only satisfies
                // the constructor.
                ipcCollectInfo.ipcCollectInfo = ipcMonitor.collectInfoAndReset()
                statisticsInfo[TYPE_IPC] = ipcCollectInfo

                val suspendChain = suspendChain<HashMap<String, CollectInfo>>()

                // The count is one per probe task plus one per looper heartbeat; each completion
                // decrements it, and the last one resumes the chain.
                val waiting =
                    AtomicInteger(emptyCollectBdpTaskTypes.size + libLooperMap.size)
                // With nothing to wait for, the map is returned at once.
                if (waiting.get() == 0) {
                    return@map statisticsInfo
                }

                for (entry in emptyCollectBdpTaskTypes) {
                    // The variable is declared first so the stage listener can refer to the task;
                    // the listener only fires after build has assigned it.
                    var task: BdpTask? = null
                    task = BdpTask.Builder()
                        .groupId(mCollectBeatGroupId)
                        .taskType(entry.key)
                        .runnable {

                        }
                        .stageListener {

                            // The empty runnable does nothing, so durations[0] is only the probe's
                            // queue wait; the execute time is passed as -1.
                            if (it == BdpTask.Stage.FINISH) {
                                val ta = task!!
                                val durations = ta.getElapsedTimeDurationUs().map { it ?: 0L }
                                // entry.value is the snapshot that was handed to this type's
                                // CollectInfo above.
                                entry.value.updateOnce(durations[0], -1L)

                                if (waiting.decrementAndGet() == 0) {
                                    suspendChain.resume(statisticsInfo)
                                }
                            }
                        }
                        .build()

                    task.start()
                }

                for (entry in libLooperMap) {
                    // The same snapshot-and-clear as for pool types; the heartbeat duration is
                    // then recorded as a schedule time with execute -1.
                    val statistics = entry.value.statistics.snap()
                    entry.value.statistics.clear()
                    //Looper 发送心跳，进行时间统计
                    if (!entry.value.monitor.beat {
                            statistics.updateOnce(it, -1L)
                            val name = entry.key
                            val libCollectInfo = CollectInfo(
                                entry.value.name,
                                statistics
                            )
                            // The context and start time let uploadMonitorEvent group this entry
                            // under its app. The start time falls back to the holder's creation
                            // time for contexts that are not MiniAppContext.
                            libCollectInfo.appContext = entry.value.appContext

                            val miniApp = entry.value.appContext as? MiniAppContext
                            libCollectInfo.contextStartUpTimeMs = miniApp?.startUpTimeMs
                                ?: entry.value.createTimeMs

                            // Heartbeat callbacks can arrive on different threads, so writes to
                            // the shared result map are locked.
                            synchronized(statisticsInfo) {
                                statisticsInfo[name] = libCollectInfo
                            }

                            if (waiting.decrementAndGet() == 0) {
                                suspendChain.resume(statisticsInfo)
                            }
                        }
                    ) {
                        if (waiting.decrementAndGet() == 0) {
                            suspendChain.resume(statisticsInfo)
                        }
                        entry.value.release()
                    }
                }

                // The map step's result is whatever suspendChain is resumed with once waiting
                // reaches zero.
                return@map suspendChain.suspend()
            }
    }

    /**
     * An empty app whitelist allows every app; otherwise the context's appId must equal one entry.
     */
    fun allowAppContext(appContext: BdpAppContext): Boolean {
        if (getSettingConfig().collectAppWhiteList.isNotEmpty()) {
            for (appId in getSettingConfig().collectAppWhiteList) {
                if (appContext.appInfo.appId == appId) {
                    return true
                }
            }
            return false
        }

        return true
    }

    /**
     * Returns -1 when no entry matches name, which the looper monitors and ipcMonitor receive as
     * their threshold.
     */
    private fun getExecuteWarnThresholdMs(name: String): Long {
        for (item in getSettingConfig().executeWarnConfig) {
            if (item.name == name) {
                return item.executeWarnThresholdMs
            }
        }

        return -1L
    }

    /**
     * Returns -1 when the task type has no entry, so the check in taskStart never fires.
     */
    private fun getScheduleWarnThresholdMs(name: String): Long {
        for (item in getSettingConfig().scheduleWarnConfig) {
            if (item.name == name) {
                return item.scheduleWarnThresholdMs
            }
        }

        return -1L
    }

    /**
     * Name "JSC" with an appInfo hash of 1234 gives "JSC_1234", and a null context gives plain
     * "JSC". The same looper name can then be registered once per app.
     */
    fun cacheHolderName(bdpAppContext: BdpAppContext?, name: String): String {
        return bdpAppContext?.let {
            name + "_" + it.appInfo.hashCode()
        } ?: name
    }

    /**
     * Releases the holder stored under the derived key and drops any pending lifecycle observer
     * for the context.
     */
    fun removeLooper(bdpAppContext: BdpAppContext?, name: String) {
        synchronized(mLooperMap) {
            mLooperMap.remove(cacheHolderName(bdpAppContext, name))?.release()

            bdpAppContext?.apply {
                synchronized(mPendingLifecycleMap) {
                    mPendingLifecycleMap.remove(this)?.let { removeLifeObserver(it) }
                }
            }
        }
    }

    /**
     * Registers and starts a looper monitor. The first registration from an allowed app context
     * also starts the process-wide collection loop, either right away or once the context's appId
     * becomes known.
     */
    fun addLooper(bdpAppContext: BdpAppContext?, name: String, looper: Looper) {
        // Loopers added while monitoring is off are dropped, not queued.
        if (!mMonitorEnable) {
            return
        }

        synchronized(mLooperMap) {
            val holder = LooperMonitorHolder(bdpAppContext, name, looper)
            holder.monitor.setExecuteWarnThreshold(getExecuteWarnThresholdMs(holder.name))

            // A holder with the same cache name replaces the earlier one, which is released first:
            // its release removes the map entry by that name.
            mLooperMap[holder.cacheName]?.release()
            mLooperMap[holder.cacheName] = holder

            holder.monitor.startMonitor(holder)
        }
        // A null context, a disallowed device or channel, or a loop that has already started all
        // skip the collection start.
        if (bdpAppContext != null && deviceIdAllow() && channelAllow() && !isCollectHasStart.get()) {
            if (bdpAppContext.appInfo.appId != null) {
                if (allowAppContext(bdpAppContext)) {
                    // Checking again under the lock keeps two threads from both starting the loop.
                    synchronized(isCollectHasStart) {
                        if (isCollectHasStart.get()) {
                            return
                        }
                        isCollectHasStart.set(true)
                    }
                    // The index is read before getCollectIntervalMs advances it, so round 0 uses
                    // the first startup delay.
                    val index = getSettingConfig().startUpIntervalListIndex
                    val collectInterval = getCollectIntervalMs()
                    // A value of -1 means collection is configured off and no round is scheduled.
                    if (collectInterval >= 0L) {
                        startCollectInfo(
                            index,
                            collectInterval,
                            getSettingConfig().startUpTotalInterval
                        )
                    }
                } else {
                    return
                }
            } else {
                // The appId is not known yet, so an observer waits for a lifecycle event that has
                // one.
                synchronized(mPendingLifecycleMap) {
                    if (mPendingLifecycleMap.containsKey(bdpAppContext)) {
                        return
                    }

                    val observer = object : ILifecycleObserver() {
                        override fun stateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                            // Each lifecycle event checks the appId again and starts the loop
                            // under the same double check used above.
                            if (bdpAppContext.appInfo.appId != null) {
                                if (allowAppContext(bdpAppContext)) {
                                    synchronized(isCollectHasStart) {
                                        if (!isCollectHasStart.get()) {
                                            isCollectHasStart.set(true)
                                            val index = getSettingConfig().startUpIntervalListIndex
                                            val collectInterval = getCollectIntervalMs()
                                            if (collectInterval >= 0L) {
                                                startCollectInfo(
                                                    index,
                                                    collectInterval,
                                                    getSettingConfig().startUpTotalInterval
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    bdpAppContext.removeLifeObserver(this)
                                    return
                                }
                            } else if (event > Lifecycle.Event.ON_START) {
                                bdpAppContext.removeLifeObserver(this)
                                synchronized(mPendingLifecycleMap) {
                                    mPendingLifecycleMap.remove(bdpAppContext)
                                }
                            }

                            // Once the loop is running anywhere, every pending observer is
                            // removed, because the loop serves the whole process.
                            if (isCollectHasStart.get()) {
                                synchronized(mPendingLifecycleMap) {
                                    for (value in mPendingLifecycleMap.entries) {
                                        value.key.removeLifeObserver(value.value)
                                    }
                                    mPendingLifecycleMap.clear()
                                }
                            }
                        }
                    }

                    mPendingLifecycleMap[bdpAppContext] = observer
                    bdpAppContext.addLifeObserver(observer)
                }
            }
        }
    }

    /**
     * Schedules round collectedIndex after collectIntervalMs on a delayed IO task in a
     * single-concurrency group. When the round fires, it schedules the next one and then collects
     * and uploads.
     */
    internal fun startCollectInfo(
        collectedIndex: Int,
        collectIntervalMs: Long,
        startUpTotalInterval: Long
    ) {
        var curTime = 0L
        Chain.create()
            .postOnTask(
                BdpTask.Builder()
                    .groupId(mCollectTaskGroupId)
                    .groupConcurrent(1)
                    .priority(-1)
                    .delayedMillis(collectIntervalMs)
                    .onIO()
            )
            .map {
                // The fire time is captured here and reused by the upload, so every duration in
                // the event is measured from the same moment.
                curTime = SystemClock.elapsedRealtime()
                val index = getSettingConfig().startUpIntervalListIndex
                // The next round is scheduled before this round collects, so the loop keeps its
                // pace whatever collection costs. It ends only when the interval is -1 or
                // stopMonitor cancels the pending flow.
                val collectInterval = getCollectIntervalMs()
                if (collectInterval >= 0L) {
                    startCollectInfo(
                        index,
                        collectInterval,
                        getSettingConfig().startUpTotalInterval
                    )
                }

            }
            .join { collectInfoTask(collectedIndex) }
            .map {
                synchronized(mCollectFlowMap) {
                    // The round unregisters itself before uploading, so a later stopMonitor does
                    // not try to cancel a finished flow.
                    mCollectFlowMap.remove(collectedIndex)
                }
                uploadMonitorEvent(
                    collectedIndex,
                    collectIntervalMs,
                    startUpTotalInterval,
                    curTime,
                    it
                )
            }
            .start {
                // The flow is registered under its index as it starts, so stopMonitor can cancel
                // it while it waits.
                synchronized(mCollectFlowMap) {
                    mCollectFlowMap[collectedIndex] = this
                }
            }
    }

    /**
     * Turns one round's results into one mp_thread_monitor event per app context. Entries without
     * a context, the pool types and IPC, are copied into every app's event. If no looper holder
     * carries a context, nothing is sent.
     */
    internal fun uploadMonitorEvent(
        collectedIndex: Int,
        collectIntervalMs: Long,
        startUpTotalInterval: Long,
        curTime: Long,
        map: HashMap<String, CollectInfo>
    ) {
        val eventMap = HashMap<BdpAppContext, ArrayList<CollectInfo>>()
        val publicCollectInfo = ArrayList<CollectInfo>()
        map.entries.forEach {
            // IPC entries only change how they are logged; they are grouped below like any other
            // entry.
            if (it.key == TYPE_IPC) {
                val ipcCollectInfo = it.value.ipcCollectInfo
                if (ipcCollectInfo != null) {
                    BdpLogger.d(
                        TAG,
                        "uploadMonitorEvent index:$collectedIndex curTime::$curTime ${it.key} -> aveDurationUs:${ipcCollectInfo.avgDurationUs} ipcCount:${ipcCollectInfo.ipcCount}; maxConcurrent:${ipcCollectInfo.maxConcurrent}"
                    )
                }
            } else {
                BdpLogger.d(
                    TAG,
                    "uploadMonitorEvent index:$collectedIndex curTime::$curTime ${it.key} -> scheduleCount:${it.value.statistics.scheduleCount} scheduleDurationUs:${it.value.statistics.scheduleDurationUs}; runCount:${it.value.statistics.executeCount} runDurUs:${it.value.statistics.executeDurationUs} maxConcurrent:${it.value.maxConcurrent}"
                )
            }
            if (it.value.appContext == null) {
                publicCollectInfo.add(it.value)
            } else {
                var eventCollectInfo = eventMap[it.value.appContext]
                if (eventCollectInfo == null) {
                    eventCollectInfo = ArrayList()
                    eventMap[it.value.appContext!!] = eventCollectInfo
                }
                eventCollectInfo.add(it.value)
            }
        }

        // Each app context gets its own event carrying the shared process metrics plus that app's
        // own looper entries.
        for (item in eventMap) {
            val mpId = item.key
            val serviceApi =
                BdpManager.getInst().getService(BdpContextService::class.java)
            val application: Application = (serviceApi as BdpContextService).hostApplication
            val eventBuilder =
                Event.builder(
                    "mp_thread_monitor",
                    mpId,
                    mpId.appInfo.schemeInfo,
                    mpId.appInfo.metaInfo
                )
                    .kv("processors", processors)
                    .kv("process_name", ProcessNameUtils.getCurProcessName(application))
                    .kv("process_startup_dur_ms", curTime - processStartUpTimeMs)
                    .kv("collect_interval_ms", collectIntervalMs)
                    .kv("collect_count", "$collectedIndex-${startUpTotalInterval / 1e3f}")
                    .kv(
                        "setting_version", getSettingConfig().version
                    )

            // The start time comes from the first entry for this context; every looper entry of
            // the same context was given the same time.
            val miniApp = item.value[0].contextStartUpTimeMs
            miniApp?.apply {
                eventBuilder.kv("miniapp_startup_dur_ms", curTime - this)
            }

            for (pItem in publicCollectInfo) {
                // IPC keys come from ipcCollectInfo, and an IPC entry without it adds nothing.
                if (pItem.name == TYPE_IPC) {
                    val ipcCollectInfo = pItem.ipcCollectInfo
                    if (ipcCollectInfo != null) {
                        eventBuilder.kv(
                            (pItem.name + "_max_concurrent"),
                            ipcCollectInfo.maxConcurrent
                        )
                        eventBuilder.kv(
                            (pItem.name + "_ipc_count"),
                            ipcCollectInfo.ipcCount
                        )
                        eventBuilder.kv(
                            (pItem.name + "_execute_us"),
                            ipcCollectInfo.avgDurationUs
                        )
                    }
                    continue
                }

                eventBuilder.kv(
                    (pItem.name + "_schedule_us"),
                    pItem.statistics.scheduleDurationUs
                )
                eventBuilder.kv(
                    (pItem.name + "_execute_us"),
                    pItem.statistics.executeDurationUs
                )
                eventBuilder.kv((pItem.name + "_task_count"), pItem.statistics.executeCount)
                // Peak concurrency is reported for the OWN, CPU and IO pools only; LOGIC gets
                // schedule, execute and count keys alone.
                if (pItem.name == BdpTask.TaskType.OWN.name ||
                    pItem.name == BdpTask.TaskType.CPU.name ||
                    pItem.name == BdpTask.TaskType.IO.name
                ) {
                    eventBuilder.kv((pItem.name + "_max_concurrent"), pItem.maxConcurrent)
                }
            }

            // Looper keys are built from the holder's plain name, for example JSC_schedule_us, so
            // they sit beside the pool keys in one event.
            for (sItem in item.value) {
                eventBuilder.kv((sItem.name + "_schedule_us"), sItem.statistics.scheduleDurationUs)
                eventBuilder.kv((sItem.name + "_execute_us"), sItem.statistics.executeDurationUs)
                eventBuilder.kv((sItem.name + "_task_count"), sItem.statistics.executeCount)
            }

            eventBuilder.flush()
        }
    }
}
