/*
 * Holds the per-run state of a chain execution: cancel and finish flags, a lazily created
 * synchronized key-value map, pool task ids, child flows, injected chains and held locks.
 * Cancelling sets the flag under the taskList monitor, cancels the collected pool tasks outside
 * that monitor, then cascades to every child. Task ids or children registered after cancellation
 * are cancelled at once instead of stored. Finishing releases each held lock through
 * FlowLockControl and resumes whichever waiting flow is handed the lock.
 */
package com.bytedance.bdp.appbase.chain

import android.util.SparseArray

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import kotlin.math.max
import kotlin.math.min

class Flow {
    @JvmField
    val flowId = Chain.produceKey()
    /**
     * Key for this flow in a parent's child map, and the default slot for injected chains when
     * nextInjectId is null.
     */
    internal val emptyNextId = Chain.produceKey()

    val isCanceled: Boolean
        get() = cancel

    val isFinished: Boolean
        get() = finish

    // <editor-fold desc="属性标记">
    internal var suspendResumeFocusPost: Boolean = false
    private var cancel = false
    private var finish = false
    internal var value: Any? = null
    internal var error: ErrorInfo? = null
    internal var trace: String? = null
    /**
     * Injected chains grouped by inject id; unlike the other collections it is not guarded by a
     * monitor.
     */
    internal var dynamic: SparseArray<ArrayList<Chain<*>>> = SparseArray()
    internal var nextInjectId: Int? = null
    private val taskList = ArrayList<Int>()
    private val childData = SparseArray<Flow>()
    internal val chainTaskBuilder = HashMap<Int, BdpTask.Builder>()
    internal var runningTaskBuilder: BdpTask.Builder? = null
    internal var nextTaskBuilder: BdpTask.Builder? = null
    internal var runningLinkChain: LinkChain<*, *>? = null
    internal var nextSwitchType: TaskSwitchType = TaskSwitchType.RunOn
    internal var nextDelayMillis = 0L
    private var keyValue: HashMap<String, Any?>? = null
    var startTraceLines: Int = 2
        set(value) {
            // Clamped to 0..6, so setting 9 stores 6 and setting -1 stores 0.
            field = min(6, max(0, value))
        }
    private val holdLocks = HashSet<Any>()
    // </editor-fold>


    // <editor-fold desc="直接API">
    val all: Map<String, Any?>?
        get() = keyValue?.let {
            // Returns a copy made under the map's own monitor, so callers can iterate it while
            // other threads write; null until something has been put.
            synchronized(it) {
                HashMap(it)
            }
        }

    val simpleTrace
        get() = (BdpTrace.getSimpleTrace()) ?: ""

    val traceString
        get() = BdpTrace.getTraceString() ?: ""

    val errorTrace
        get() = error?.trace

    fun <R> canceled(): R {
        throw CancelEvent()
    }

    /**
     * Returns null when no map exists yet, i.e. nothing has ever been put.
     */
    fun <V> get(key: String): V {
        return keyValue?.let {
            synchronized(it) {
                it.get(key)
            }
        } as V
    }

    fun remove(key: String): Any? {
        return keyValue?.let {
            synchronized(it) {
                it.remove(key)
            }
        }
    }

    fun <V> put(key: String, value: V) {
        getMap().let {
            synchronized(it) {
                it.put(key, value)
            }
        }
    }

    fun putAll(m: Map<String, Any?>) {
        getMap().let {
            synchronized(it) {
                it.putAll(m)
            }
        }
    }

    fun appendTrace(trace: String) {
        BdpTrace.appendTrace(
            trace,
            CnUtil.getCurTraceTag()
        )
    }

    fun <R> suspendChain() = PuppetValue<R>(this)

    fun <R> suspendChain(name: String): PuppetValue<R> =
        PuppetValue<R>(this).apply { setName(name) }
    // </editor-fold>


    // <editor-fold desc="内部API">
    private fun getMap(): HashMap<String, Any?> {
        // Lazy creation: the map is built at most once under this flow's monitor, and the re-check
        // stops two racing callers from each installing their own map.
        return keyValue ?: synchronized(this) {
            if (keyValue == null) {
                HashMap<String, Any?>().let {
                    keyValue = it
                }
            }
            keyValue!!
        }
    }

    fun cancel() {
        if (cancel) return
        var taskIds: ArrayList<Int>? = null
        synchronized(taskList) {
            // The flag is checked again under the monitor so that only one caller flips it and
            // collects the task ids.
            if (cancel) return
            cancel = true
            if (taskList.isNotEmpty()) {
                taskIds = ArrayList(taskList)
            }
            taskList.clear()
        }
        // Pool tasks are cancelled after the monitor is released, using the copy taken inside it.
        taskIds?.forEach {
            BdpPool.cancelTask(it)
        }
        cancelChild()
    }

    internal fun finish() {
        if (finish) return
        // Set before unlocking so a second call returns early and releases nothing twice.
        finish = true
        unLockAll()
    }

    private fun unLockAll() {
        holdLocks.forEach {
            // The popped waiter already owns the lock when unLockAndPop returns, so it only needs
            // resuming, with its own flow's value.
            val next = FlowLockControl.unLockAndPop(it, flowId)
            next?.resume(next.data.value)
        }
    }

    internal fun cancelChild() {
        synchronized(childData) {
            for (i in 0 until childData.size()) {
                childData.valueAt(i).cancel()
            }
            childData.clear()
        }
    }

    internal fun addChild(data: Flow) {
        synchronized(childData) {
            // A cancelled parent cancels the new child rather than storing it, because the cascade
            // in cancelChild has already run.
            if (!cancel) {
                return childData.put(data.emptyNextId, data)
            }
            data.cancel()
        }
    }

    internal fun removeChild(data: Flow) {
        synchronized(childData) {
            return childData.delete(data.emptyNextId)
        }
    }

    internal fun <R> addInject(i: Chain<R>) {
        // Example: with nextInjectId null, the chain goes into the list stored under emptyNextId,
        // created on first use.
        val injectId = nextInjectId ?: emptyNextId
        var dynamicChain = dynamic[injectId]
        if (dynamicChain == null) {
            dynamicChain = ArrayList<Chain<*>>()
            dynamic.put(injectId, dynamicChain)
        }
        dynamicChain.add(i)
    }

    internal fun addTaskId(taskId: Int) {
        val cancel: Boolean
        synchronized(taskList) {
            if (!this.cancel) {
                if (!taskList.contains(taskId)) {
                    taskList.add(taskId)
                }
            }
            // The flag is read inside the monitor, but the pool cancel runs outside it.
            cancel = this.cancel
        }
        if (cancel) {
            BdpPool.cancelTask(taskId)
        }
    }

    internal fun removeTaskId(taskId: Int) {
        synchronized(taskList) {
            taskList.remove(taskId)
        }
    }

    /**
     * Returns null when this flow already holds the lock or has just acquired it; otherwise
     * returns a puppet that the caller waits on until unLockAndPop hands the lock over.
     */
    internal fun addLock(lock: LockConfig): PuppetValue<Any?>? {
        // Re-entrant per flow: a lock already held is not requested again.
        if (holdLocks.contains(lock.lock)) {
            return null
        }
        val puppet = PuppetValue<Any?>(this)
        val acquired = FlowLockControl.lockOrWait(lock.lock, puppet, lock.limit)
        if (!acquired) {
            return puppet
        }
        holdLocks.add(lock.lock)
        return null
    }

    internal fun unLock(lock: Any) {
        holdLocks.remove(lock)
        // Releasing may hand the lock straight to the next queued flow, which is resumed here.
        val next = FlowLockControl.unLockAndPop(lock, flowId)
        next?.resume(next.data.value)
    }
    // </editor-fold>
}
