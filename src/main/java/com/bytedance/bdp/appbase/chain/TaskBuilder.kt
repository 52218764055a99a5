/*
 * Turns the flow's pending nextTaskBuilder into a BdpTask whose runnable calls callback(chainTag).
 * It returns null when there is no next builder or when no posting is needed from the current
 * thread. buildTask applies the flow's one-time delay and gives default-typed tasks the current
 * thread's type. It also marks the flow with an error if the task's lifecycle is already
 * destroyed, and wraps the stage listener so the flow tracks task ids and cancels itself.
 * checkNeedPostTask decides on posting from the lifecycle, switch type, delay, current thread and
 * group settings.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.bdptask.TaskLifecycle

abstract class TaskBuilder {
    internal abstract fun callback(chainTag: Flow)

    fun buildTask(chainTag: Flow): BdpTask? {
        return chainTag.nextTaskBuilder?.build()?.let { task ->
            var runTaskId = 0
            task.newBuilder().apply {
                trace("Chain Next Task")
                // The delay is consumed once and reset to 0, so following steps do not inherit it.
                chainTag.nextDelayMillis.takeIf { it > 0 }?.let {
                    delayedMillis(it)
                    chainTag.nextDelayMillis = 0
                }
                var oldStage: BdpTask.Stage = BdpTask.Stage.CREATE
                // Takes the running task's type, or else the type inferred from the current
                // thread.
                if (task.isDefTaskType) {
                    (BdpPool.curThreadTask()?.taskType
                        ?: getCurTaskType()).apply { taskType(this) }
                }
                task.lifecycle?.apply {
                    refreshState()
                    // A destroyed lifecycle records a cancel error and detaches the lifecycle, so
                    // the task is still built and the error reaches the callback.
                    if (curState == TaskLifecycle.State.Destroy) {
                        chainTag.error = ErrorInfo(CancelEvent("task lifecycle already destroy"), "")
                        lifecycle(null as TaskLifecycle?)
                    }
                }
                // The original listener is captured before being replaced, so it is still invoked
                // after the flow bookkeeping.
                val stageListener = task.stageListener
                stageListener {
                    if (it == BdpTask.Stage.CANCEL) {
                        chainTag.removeTaskId(runTaskId)
                        chainTag.cancel()
                        // A cancel before EXECUTE means the callback never ran, so the cancel is
                        // forwarded to the next link.
                        if (oldStage < BdpTask.Stage.EXECUTE) {
                            chainTag.runningLinkChain?.trySendCancelChainExceptionToNext(chainTag)
                        }
                    } else if (it == BdpTask.Stage.FINISH) {
                        chainTag.removeTaskId(runTaskId)
                    }
                    oldStage = it
                    stageListener?.invoke(it)
                }
            }.let { checkNeedPostTask(it, chainTag) }?.apply {
                runTaskId = taskId
                chainTag.addTaskId(runTaskId)
            }
        }
    }

    // Returns null when the task does not have to be posted from the current thread.
    private fun checkNeedPostTask(builder: BdpTask.Builder, chainTag: Flow): BdpTask? {
        builder.runnable { callback(chainTag) }
        return builder.build().let {
            // Tasks bound to a lifecycle are always posted.
            if (it.lifecycle != null) {
                it.lifecycle?.refreshState()
                return@let it
            }
            if (chainTag.nextSwitchType == TaskSwitchType.Post || it.delayMillis > 0) {
                return@let it
            }
            // RunOnAsync accepts any non-main thread that has a current pool task, unless the task
            // type is MAIN.
            val onTargetThread: Boolean = if (chainTag.nextSwitchType == TaskSwitchType.RunOnAsync) {
                when(it.taskType){
                    BdpTask.TaskType.MAIN -> BdpPool.isOnMain
                    else -> BdpPool.isOnMain.not() && BdpPool.curThreadTask()!=null
                }
            } else {
                when (it.taskType) {
                    BdpTask.TaskType.MAIN -> BdpPool.isOnMain
                    BdpTask.TaskType.LOGIC -> BdpPool.isOnLogic
                    BdpTask.TaskType.OWN -> BdpPool.isOnOWNPool
                    BdpTask.TaskType.CPU -> BdpPool.isOnCPUPool
                    BdpTask.TaskType.IO -> BdpPool.isOnIOPool
                }
            }
            if (onTargetThread) {
                // Without a current task the group settings decide; otherwise a different group or a higher concurrency does.
                val groupLimited = it.groupId != 0 && ((it.taskType != BdpTask.TaskType.MAIN) || !BdpPool.isOnMain)
                    && (it.taskType != BdpTask.TaskType.LOGIC || !BdpPool.isOnLogic)
                val curTask = BdpPool.curThreadTask()
                if (curTask?.let { curTask ->
                        (it.groupId != curTask.groupId) || (curTask.groupConcurrent > it.groupConcurrent)
                    } ?: groupLimited) {
                    return@let it
                }
                // Same thread and no group reason to post, so null tells the caller nothing needs
                // posting.
                return@let null
            }
            // Not on the target thread, so the task must be posted.
            return@let it
        }
    }

    /**
     * Falls back to CPU for any thread that is not main, logic or IO, including OWN pool threads.
     */
    private fun getCurTaskType(): BdpTask.TaskType {
        return if (BdpPool.isOnMain) {
            BdpTask.TaskType.MAIN
        } else if (BdpPool.isOnLogic) {
            BdpTask.TaskType.LOGIC
        } else if (BdpPool.isOnIOPool) {
            BdpTask.TaskType.IO
        } else {
            BdpTask.TaskType.CPU
        }
    }


}
