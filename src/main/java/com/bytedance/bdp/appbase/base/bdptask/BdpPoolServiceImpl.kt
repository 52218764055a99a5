/*
 * Implements BdpPoolService mostly by forwarding to the matching member of BdpPoolImpl, so every
 * instance works on the same pool state held there. Each method except getUncaughtExceptionHandler
 * first calls PatchProxy.proxy with its arguments boxed into an array. A supported result is
 * returned, or just evaluated for Unit methods, and the rest of the body is skipped. The two
 * setters write fields on BdpPoolImpl directly rather than calling a method, and
 * getUncaughtExceptionHandler reads one of them back.
 */
package com.bytedance.bdp.appbase.base.bdptask

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class BdpPoolServiceImpl : BdpPoolService {
    companion object {
        // region modify for redirect
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        // endregion modify for redirect
    }

    /**
     * Reads BdpPoolImpl.uncaughtExceptionHandler without a proxy check, so it returns whatever
     * value that field holds, including one stored by setUncaughtExceptionHandler.
     */
    override fun getUncaughtExceptionHandler(): Thread.UncaughtExceptionHandler? {
        return BdpPoolImpl.uncaughtExceptionHandler
    }

    override fun getThreadTask(): BdpTask? {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10866)
        // endregion modify for redirect
        return if (proxyResult.isSupported) {
            proxyResult.result as BdpTask
        } else {
            // Result is nullable, as the interface declares.
            BdpPoolImpl.getThreadTask()
        }
    }

    override fun preStartPoolThreads() {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10868)
        // endregion modify for redirect
        if (proxyResult.isSupported) {
            // For Unit methods the supported result is only evaluated and discarded; whether it is
            // supported alone decides that BdpPoolImpl is not called.
            proxyResult.result
        } else {
            BdpPoolImpl.preStartPoolThreads()
        }
    }

    override fun triggerMainTask() {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10872)
        // endregion modify for redirect
        if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            BdpPoolImpl.triggerMainTask()
        }
    }

    override fun <T> cancelAll(futures: List<Future<T>>) {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(futures), this, changeQuickRedirect, false, 10875)
        // endregion modify for redirect
        if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            // Each future in the list is handed to BdpPoolImpl unchanged; an empty list is passed
            // through as is.
            BdpPoolImpl.cancelAll(futures)
        }
    }

    override fun setTaskExecuteStatusListener(listener: TaskExecuteStatusListener?) {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 10871)
        // endregion modify for redirect
        if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            // A null listener is stored as given. The field lives on BdpPoolImpl, so it applies
            // pool-wide rather than to this instance.
            BdpPoolImpl.mTaskExecuteStatusListener = listener
        }
    }

    override fun setUncaughtExceptionHandler(handler: Thread.UncaughtExceptionHandler) {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(handler), this, changeQuickRedirect, false, 10865)
        // endregion modify for redirect
        if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            // Stored on BdpPoolImpl, where getUncaughtExceptionHandler reads it back.
            BdpPoolImpl.uncaughtExceptionHandler = handler
        }
    }

    override fun updateLifecycle(lifecycle: Int) {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(lifecycle), this, changeQuickRedirect, false, 10874)
        // endregion modify for redirect
        if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            // lifecycle is boxed into the proxy argument array, like the other Int and Boolean
            // arguments in this class.
            BdpPoolImpl.updateLifecycle(lifecycle)
        }
    }

    override fun execute(task: BdpTask): Int {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(task), this, changeQuickRedirect, false, 10873)
        // endregion modify for redirect
        return if (proxyResult.isSupported) {
            // A supported result must be an Int; any other type fails this cast with
            // ClassCastException.
            proxyResult.result as Int
        } else {
            BdpPoolImpl.execute(task)
        }
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun futureGet(taskId: Int): Any? {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(taskId), this, changeQuickRedirect, false, 10861)
        // endregion modify for redirect
        return if (proxyResult.isSupported) {
            // The Any? result is passed through uncast, so a supported result of any type, or
            // null, is returned as is.
            proxyResult.result
        } else {
            // The checked exceptions in @Throws are declared for Java callers; Kotlin lets them
            // pass through from BdpPoolImpl.futureGet unchanged.
            BdpPoolImpl.futureGet(taskId)
        }
    }

    override fun getGroupTaskCount(group: Int): Int {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(group), this, changeQuickRedirect, false, 10870)
        // endregion modify for redirect
        return if (proxyResult.isSupported) {
            proxyResult.result as Int
        } else {
            // The group id is forwarded unchanged, and the count is BdpPoolImpl's.
            BdpPoolImpl.getGroupTaskCount(group)
        }
    }

    override fun getMaxConcurrentAndReset(type: BdpTask.TaskType): Int {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 10862)
        // endregion modify for redirect
        return if (proxyResult.isSupported) {
            proxyResult.result as Int
        } else {
            // The type is forwarded unchanged; both the value and any reset are handled by
            // BdpPoolImpl.
            BdpPoolImpl.getMaxConcurrentAndReset(type)
        }
    }

    override fun getPoolStatus(type: BdpTask.TaskType): PoolStatus {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 10863)
        // endregion modify for redirect
        return if (proxyResult.isSupported) {
            // Cast to a non-null PoolStatus, matching the non-null return type of the interface.
            proxyResult.result as PoolStatus
        } else {
            BdpPoolImpl.getPoolStatus(type)
        }
    }

    override fun cancelTask(taskId: Int, mayInterruptIfRunning: Boolean) {
        // region modify for redirect
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy(arrayOf(taskId, mayInterruptIfRunning), this, changeQuickRedirect, false, 10876)
        // endregion modify for redirect
        if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            // mayInterruptIfRunning is passed through; its effect is decided by BdpPoolImpl.
            BdpPoolImpl.cancelTask(taskId, mayInterruptIfRunning)
        }
    }

    override fun cancelGroup(groupId: Int, mayInterruptIfRunning: Boolean) {
        // region modify for redirect
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy(arrayOf(groupId, mayInterruptIfRunning), this, changeQuickRedirect, false, 10877)
        // endregion modify for redirect
        if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            // Like cancelTask, but keyed by group id; both arguments are forwarded unchanged.
            BdpPoolImpl.cancelGroup(groupId, mayInterruptIfRunning)
        }
    }

    override fun cancelRunnable(command: Runnable?, mayInterruptIfRunning: Boolean) {
        // region modify for redirect
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy(arrayOf(command, mayInterruptIfRunning), this, changeQuickRedirect, false, 10869)
        // endregion modify for redirect
        if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            // command may be null and is forwarded as is.
            BdpPoolImpl.cancelRunnable(command, mayInterruptIfRunning)
        }
    }

    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    override fun futureGet(taskId: Int, timeout: Long, unit: TimeUnit): Any? {
        // region modify for redirect
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy(arrayOf(taskId, timeout, unit), this, changeQuickRedirect, false, 10867)
        // endregion modify for redirect
        return if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            // Timed variant of futureGet: timeout and unit are forwarded unchanged, so
            // TimeoutException can also reach the caller.
            BdpPoolImpl.futureGet(taskId, timeout, unit)
        }
    }

    override fun <T> invokeAll(task: BdpTask): List<Future<T>>? {
        // region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(task), this, changeQuickRedirect, false, 10864)
        // endregion modify for redirect
        return if (proxyResult.isSupported) {
            // The unchecked cast accepts the supported result as a list of Future<T> or null
            // without checking the element type.
            proxyResult.result as List<Future<T>>?
        } else {
            null
        }
    }
}
