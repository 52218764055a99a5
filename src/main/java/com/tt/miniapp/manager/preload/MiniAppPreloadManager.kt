/*
 * Queues mini-app preload requests and runs at most two of them at a time, forwarding each task's
 * state changes to the listener held in the current preload config. startPreloadMiniApp turns each
 * entity into a PreloadTask whose priority comes from a per-call group plus the entity's download
 * priority. putTaskToQueue then adds the task, trims the queue and calls tryScheduleTask.
 * tryScheduleTask moves one task from the queue into mRunningTasks under that list's lock; the
 * task's callback frees the slot and either requeues a paused task or schedules the next one.
 * disablePreDownload pauses running tasks and blocks scheduling until enablePreDownload clears the
 * flag.
 */
package com.tt.miniapp.manager.preload

import com.bytedance.bdp.app.miniapp.launchcache.ForcePreloadManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.meta.bdpservice.BdpPreDownloadAppService
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.core.preload.BdpAppPreloadEntity
import com.bytedance.bdp.bdpbase.core.preload.BdpAppPreloadListener
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapphost.entity.MiniAppPreloadConfigEntity
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

object MiniAppPreloadManager : BdpPreDownloadAppService {
    private const val TAG = "MiniAppPreloadManager"
    /** 最大并发预加载任务数 */
    private const val CONCURRENT_COUNT = 2
    /** 队列最大存储数，超过后将删除多出的任务 */
    private const val QUEUE_MAX_SIZE = 18

    private var mDisablePreDownload = false
    /**
     * Decremented once per startPreloadMiniApp call, so the first batch gets group -20, the next
     * -30, and so on.
     */
    private val mPriGroup = AtomicInteger(-1)
    private val mPriorityMainQueue = PriorityBlockingQueue<PreloadTask>()

    /**
     * Holds the tasks started by tryScheduleTask; its size is capped at CONCURRENT_COUNT, and it
     * is also the lock for that check.
     */
    private val mRunningTasks = ArrayList<PreloadTask>()

    /** 用于传递trigger type */
    const val INNER_PRELOAD_TYPE = "__inner_preload_type"

    private var mPreloadConfigEntity: MiniAppPreloadConfigEntity =
        MiniAppPreloadConfigEntity()

    @JvmStatic
    private fun tryScheduleTask() {
        if (mDisablePreDownload) {
            return
        }
        // The size check, poll and add happen under one lock so concurrent callers cannot start
        // more than CONCURRENT_COUNT tasks; an empty queue or full slots end the call with nothing
        // started.
        val poll = synchronized(mRunningTasks) {
            if (mRunningTasks.size >= CONCURRENT_COUNT) {
                return
            }
            val poll = mPriorityMainQueue.poll() ?: return
            mRunningTasks.add(poll)
            poll
        }
        // The callback frees the slot first, so the scheduling call that follows sees room for
        // another task.
        poll.getTask().certain { _, _ ->
            synchronized(mRunningTasks) {
                mRunningTasks.remove(poll)
            }
            // A paused task goes back through putTaskToQueue, which also calls tryScheduleTask, so
            // disabling does not drop it.
            if (poll.isPause) {
                // need start task which was paused
                putTaskToQueue(poll)
            } else {
                tryScheduleTask()
            }
        }
            .start()
    }

    override fun disablePreDownload(pause: Boolean) {
        // Returning when already disabled means a second call neither pauses again nor posts
        // another re-enable.
        if (mDisablePreDownload) {
            return
        }
        mDisablePreDownload = true
        synchronized(mRunningTasks) {
            for (task in mRunningTasks) {
                task.pause()
            }
        }
        // With pause set, scheduling resumes by itself through enablePreDownload, posted with a
        // delay of 10000.
        if (pause) {
            BdpPool.postLogic(10000) {
                enablePreDownload()
            }
        }
    }

    override fun enablePreDownload() {
        if (!mDisablePreDownload) {
            return
        }
        mDisablePreDownload = false
        // Each call starts at most one task, so two calls fill both CONCURRENT_COUNT slots.
        tryScheduleTask()
        tryScheduleTask()
    }

    override fun clearPreDownloadHistory(appId: String) {
    }

    @JvmStatic
    fun setMiniAppPreloadConfigEntity(miniAppPreloadConfigEntity: MiniAppPreloadConfigEntity?) {
        // A null config is ignored and the previous one stays in effect.
        miniAppPreloadConfigEntity ?: return
        mPreloadConfigEntity = miniAppPreloadConfigEntity
    }

    /**
     * 对微小程预加载状态的监听类
     */
    private val mStateListener = object : PreloadTask.PreloadStateListener {
        // Every callback reads mPreloadConfigEntity when it fires, so a config set later also
        // receives events from tasks already created.
        override fun onPreloadStart(task: PreloadTask) {
            val appId = task.schemaInfo.appId
            mPreloadConfigEntity.preloadStateListener?.onPreloadStart(appId)
        }

        override fun onPreloadCancel(task: PreloadTask) {
            mPreloadConfigEntity.preloadStateListener?.onPreloadCancel(task.schemaInfo.appId)
        }

        override fun onPreloadPause(task: PreloadTask) {
            mPreloadConfigEntity.preloadStateListener?.onPreloadPause(task.schemaInfo.appId)
        }

        override fun onPreloadResume(task: PreloadTask) {
            mPreloadConfigEntity.preloadStateListener?.onPreloadResume(task.schemaInfo.appId)
        }

        override fun onPreloadFinish(task: PreloadTask) {
            mPreloadConfigEntity.preloadStateListener?.onPreloadFinish(task.schemaInfo.appId)
        }

        override fun onPreloadFail(task: PreloadTask, errMsg: String) {
            mPreloadConfigEntity.preloadStateListener?.onPreloadFail(task.schemaInfo.appId, errMsg)
        }

        override fun onPreloadProgress(task: PreloadTask, progress: Int) {
            mPreloadConfigEntity.preloadStateListener?.onPreloadProgress(task.schemaInfo.appId, progress)
        }
    }

    @JvmStatic
    fun startPreloadMiniApp(
        entityList: List<BdpAppPreloadEntity>?,
        userExtraInfo: Map<String, String>?,
        listener: BdpAppPreloadListener?
    ) {
        entityList ?: return
        // A new preload request lifts any earlier disablePreDownload.
        enablePreDownload()
        val hostApplication = BdpManager.getInst()
            .getService(BdpContextService::class.java)
            .hostApplication
        val priGroup = mPriGroup.decrementAndGet() * 10
        for (entity in entityList) {
            // Example: on the first call, downloadPriority 2 gives -20 + -3 = -23, while
            // downloadPriority 0 gives -21.
            val priority = priGroup + getEntryPriority(entity)
            // Silence is chosen only when the extra info carries INNER_PRELOAD_TYPE equal to the
            // silence name; anything else, including null extra info, gives preload.
            val triggerType =
                if (userExtraInfo?.get(INNER_PRELOAD_TYPE) == TriggerType.silence.name) TriggerType.silence else TriggerType.preload
            // Entities without schema info are skipped, and no task is created for them.
            val schemaInfo = entity.schemaInfo ?: continue
            val newSchemaInfo = replaceSchema(schemaInfo, userExtraInfo)
            val needForcePreload =
                ForcePreloadManager.isNeedForcePreload(newSchemaInfo, userExtraInfo as Map<String?, String?>?)
            val preloadTask = PreloadTask(
                hostApplication, newSchemaInfo, userExtraInfo, priGroup, priority,
                triggerType, needForcePreload, mStateListener
            )
            putTaskToQueue(preloadTask)
        }
    }

    /**
     * 用参数中的字段替换 schema 信息
     * 1. 使用 scene 替换 entry
     * 2. 使用 location 和 launch_from 作为上报使用的字段
     */
    @JvmStatic
    private fun replaceSchema(schemaInfo: SchemaInfo, params: Map<String, String>?): SchemaInfo {
        // The original schema is returned when there are no params, or when scene, launch_from and
        // location are all null or empty.
        params ?: return schemaInfo
        val entry = params["scene"]
        val launchFrom = params["launch_from"]
        val location = params["location"]
        if (entry.isNullOrEmpty() && launchFrom.isNullOrEmpty() && location.isNullOrEmpty()) {
            return schemaInfo
        }
        val schemaInfoBuilder = SchemaInfo.Builder(schemaInfo)
        entry?.let {
            if (it.isNotEmpty()) {
                schemaInfoBuilder.scene(it)
            }
        }
        launchFrom?.let {
            if (it.isNotEmpty()) {
                schemaInfoBuilder.bdpLogLaunchFrom(it)
            }
        }
        location?.let {
            if (it.isNotEmpty()) {
                schemaInfoBuilder.bdpLogLocation(it)
            }
        }
        // Falls back to the unchanged schema if the builder yields null.
        return schemaInfoBuilder.build() ?: schemaInfo
    }

    /**
     * 获取预加载优先级
     */
    @JvmStatic
    private fun getEntryPriority(entity: BdpAppPreloadEntity): Int {
        // Maps download priority 2 to -3, 1 to -2 and every other value to -1.
        return when (entity.downloadPriority) {
            2 -> -3
            1 -> -2
            else -> -1
        }
    }

    /**
     * 将任务加入队列
     */
    @JvmStatic
    private fun putTaskToQueue(task: PreloadTask) {
        val removedTasks = synchronized(mPriorityMainQueue) {
            mPriorityMainQueue.put(task)
            // Once the queue holds more than QUEUE_MAX_SIZE tasks, the entries past that index in
            // the queue's iteration order are removed under the queue's lock.
            if (mPriorityMainQueue.size > QUEUE_MAX_SIZE) {
                val removeList = mPriorityMainQueue.filterIndexed { index, _ ->
                    index >= QUEUE_MAX_SIZE
                }
                for (item in removeList) {
                    mPriorityMainQueue.remove(item)
                }
                return@synchronized removeList
            } else {
                return@synchronized null
            }
        }
        // Cancel callbacks for dropped tasks run after the lock is released.
        removedTasks?.let {
            for (item in it) {
                item.stateListener.onPreloadCancel(item)
            }
        }
        // Every insert, including a requeued paused task, triggers a scheduling attempt.
        tryScheduleTask()
    }
}
