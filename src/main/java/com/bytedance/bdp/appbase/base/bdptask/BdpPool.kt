/*
 * Gives the app one static entry point for running work on the main thread, on a "logic" thread,
 * or in CPU, IO and OWN pools, backed by a BdpPoolService that BdpManager supplies, or by
 * BdpPoolServiceImpl when it supplies none. Most overloads build a BdpTask through BdpTask.Builder
 * and pass it to execute(task), whose int id is what cancelTask and futureGet accept. Helpers that
 * find they can run on the current thread call directRun instead and return 0. directRun calls
 * triggerMainTask before and after the work and, when BdpTrace is enabled, records trace points
 * for it. The init block replaces the pool's uncaught-exception handler with one that reports each
 * error.
 */
package com.bytedance.bdp.appbase.base.bdptask

import android.os.Looper
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.monitor.BdpExceptionMonitor
import com.bytedance.bdp.bdpbase.manager.BdpManager

import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object BdpPool {
  /**
   * Assigned once in init; every pool operation below delegates to this service.
   */
  private val impl: BdpPoolService


  /**
   * Only disableTriggerMainTask writes this, so once it is false, triggerMainTask does nothing for
   * the rest of the process.
   */
  private var enableTriggerMainTask = true

  @JvmStatic
  fun disableTriggerMainTask() {
    enableTriggerMainTask = false
  }


  /**
   * Created on the first getIOExecutor call and held here rather than taken from impl.
   */
  private val mIOExecutor: BdpExecutorService by lazy { BdpExecutorService() }


  init {
    impl = BdpManager.getInst().getService(BdpPoolService::class.java) ?: BdpPoolServiceImpl()

    // The previous handler is captured before it is replaced, so the new handler can still forward
    // to it.
    val parent = getUncaughtExceptionHandler()
    setUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
      override fun uncaughtException(t: Thread, e: Throwable) {
        // Every uncaught pool exception is reported. It reaches the previous handler only when the
        // app channel is "local_test"; otherwise it goes no further than the report.
        BdpExceptionMonitor.reportCustomException(null, null, "threadpool-exception", e)
        val appInfo = BdpAppInfoUtil.getInstance()
        if ("local_test" == appInfo.channel) {
          parent?.uncaughtException(t, e)
        }
      }
    })
  }

  @JvmStatic
  var ioOpt = false


  @JvmStatic
  fun getIOExecutor(): ExecutorService {
    return mIOExecutor
  }

  /**
   * 设置线程的异常处理
   *
   * @param handler 线程异常处理类
   */
  @JvmStatic
  fun setUncaughtExceptionHandler(handler: Thread.UncaughtExceptionHandler) {
    impl.setUncaughtExceptionHandler(handler)
  }

  /**
   * 设置线程池任务的执行状态监听器
   */
  @JvmStatic
  fun setTaskExecuteStatusListener(listener: TaskExecuteStatusListener?) {
    impl.setTaskExecuteStatusListener(listener)
  }

  @JvmStatic
  fun getUncaughtExceptionHandler(): Thread.UncaughtExceptionHandler? {
    return impl.getUncaughtExceptionHandler()
  }

  /**
   * 确保线程池的线程都已启动
   */
  @JvmStatic
  fun preStartPoolThreads() {
    impl.preStartPoolThreads()
  }

  /**
   * Reads the task that impl links to the current thread; a thread with no such task gets null,
   * which compares as false.
   */
  @JvmStatic
  val isOnCPUPool: Boolean
    /**
     * 判断当前线程是否在 CPU 线程池里
     *
     * @return true 表示在 CPU 线程池里，false 表示不在
     */
    get() = impl.getThreadTask()?.taskType == BdpTask.TaskType.CPU

  @JvmStatic
  val isOnIOPool: Boolean
    /**
     * 判断当前线程是否在 IO 线程池里
     *
     * @return true 表示在 IO 线程池里，false 表示不在
     */
    get() = impl.getThreadTask()?.taskType == BdpTask.TaskType.IO

  @JvmStatic
  val isOnOWNPool: Boolean
    /**
     * 判断当前线程是否是独立线程
     *
     * @return true 表示在独立线程，false 表示不在
     */
    get() = impl.getThreadTask()?.taskType == BdpTask.TaskType.OWN

  /**
   * 判断当前线程是否在逻辑线程
   *
   * @return ture 表示在逻辑线程里，false 表示不在
   */
  @JvmStatic
  val isOnLogic: Boolean
    get() {
      val thread = Thread.currentThread()
      // Unlike the pool checks, this relies only on the thread name, so any thread named
      // "Bdp-Logic" counts.
      return "Bdp-Logic" == thread.name
    }
  @JvmStatic
  val isOnMain: Boolean
    /**
     * 是否是主线程
     */
    get() = Looper.getMainLooper() == Looper.myLooper()

  /**
   * 在主线程上触发主线程任务
   */
  @JvmStatic
  fun triggerMainTask() {
    // Calls from other threads, or made after disableTriggerMainTask, have no effect.
    if (enableTriggerMainTask && isOnMain) {
      impl.triggerMainTask()
    }
  }


  /**
   * 将一个任务放到主线程执行
   *
   * @param r 待执行的任务
   *
   * @return int
   */
  @JvmStatic
  fun runOnMain(r: Runnable): Int {
    return runOnMain(null, r)
  }

  /**
   * 将一个任务放到对应生命周期的主线程执行
   *
   * @param lifecycleOwner 生命周期宿主
   * @param r              待执行的任务
   *
   * @return int
   */
  @JvmStatic
  fun runOnMain(lifecycleOwner: LifecycleOwner?, r: Runnable): Int {
    // A return value of 0 means the runnable already ran inline; any other value is the id from
    // postMain.
    return if (isOnMain) {
      directRun(r)
      0
    } else {
      postMain(lifecycleOwner, 0, r)
    }
  }

  @JvmStatic
  fun postLogic(r: Runnable): Int {
    return postLogic(0, r)
  }

  @JvmStatic
  fun postLogic(delayMillis: Long, r: Runnable): Int {
    return postLogic(null, delayMillis, r)
  }

  @JvmStatic
  fun postLogic(lifecycleOwner: LifecycleOwner?, delayMillis: Long, r: Runnable): Int {
    // A null lifecycleOwner is passed straight to lifecycleOnlyDestroy; the delay is in
    // milliseconds, with 0 from the shorter overloads.
    return execute(BdpTask.Builder()
        .runnable(r)
        .delayed(delayMillis, TimeUnit.MILLISECONDS)
        .lifecycleOnlyDestroy(lifecycleOwner)
        .onLogic()
        .build())
  }

  @JvmStatic
  fun postMain(r: Runnable): Int {
    return postMain(0, r)
  }

  @JvmStatic
  fun postMain(delayMillis: Long, r: Runnable): Int {
    return postMain(null, delayMillis, r)
  }

  @JvmStatic
  fun postMain(lifecycleOwner: LifecycleOwner?, delayMillis: Long, r: Runnable): Int {
    return execute(BdpTask.Builder()
        .runnable(r)
        .delayed(delayMillis, TimeUnit.MILLISECONDS)
        .lifecycleOnlyDestroy(lifecycleOwner)
        .onMain()
        .build())
  }

  @JvmStatic
  fun execute(r: Runnable): Int {
    return execute(null, BdpTask.TaskType.CPU, r)
  }

  @JvmStatic
  fun execute(task: BdpTask): Int {
    // Inside run, this is the task. When the current thread has no trace list, the submission is
    // wrapped in directRun labelled "BdpPool.execute", so with tracing on, a new list exists
    // during impl.execute. When a list is already present, the task is submitted under it
    // directly.
    return task.run {
      //traceId 空时不需要先切线程
      if(BdpTrace.getTraceList() == null) {
        directRun("BdpPool.execute") {
          impl.execute(this)
        }
      } else {
        impl.execute(this)
      }
    }
  }

  @JvmStatic
  fun execute(taskType: BdpTask.TaskType, r: Runnable): Int {
    return execute(null, taskType, r)
  }

  @JvmStatic
  fun execute(lifecycleOwner: LifecycleOwner?, taskType: BdpTask.TaskType?, r: Runnable): Int {
    // A null taskType falls back to CPU.
    return execute(BdpTask.Builder()
        .runnable(r)
        .taskType(taskType ?: BdpTask.TaskType.CPU)
        .lifecycleOnlyDestroy(lifecycleOwner)
        .build())
  }

  @JvmStatic
  fun urgentRunOnMain(r: Runnable): Int {
    // Stays 0 when the runnable runs inline on main; otherwise it takes the id of a task built
    // with head, nonCancel and the smallest Int priority.
    var id = 0
    if (isOnMain) {
      directRun(r)
    } else {
      id = execute(BdpTask.Builder()
          .runnable(r)
          .onMain().head()
          .nonCancel().priority(Int.MIN_VALUE)
          .build())
    }
    return id
  }

  /**
   * 作为主任务在当前线程执行
   */
  @JvmStatic
  fun directRun(runnable: Runnable) {
    // The runnable's class name becomes the trace label.
    val clzName = PoolUtil.getClzName(runnable::class.java)
    directRun(clzName, Callable { runnable.run() })
  }

  /**
   * 直接在当前线程执行
   */
  @JvmStatic
  fun <V> directRun(trace: String, callable: Callable<V>): V {
    return directRun(trace, null, callable)
  }


  /**
   * 直接在当前线程执行，并接上传入的 trace 列表
   */
  @JvmStatic
  fun <V> directRun(trace: String, originTraceList: LinkedList<TracePoint>?, callable: Callable<V>): V {
    // In the untraced branch, an exception from call() propagates and skips the second
    // triggerMainTask.
    if (BdpTrace.isTraceEnable) {
      return directRunWithTrace(trace, originTraceList, callable)
    } else {
      triggerMainTask()
      val result = callable.call()
      triggerMainTask()
      return result
    }
  }

  /**
   * 通过id取消任务
   *
   * @param taskId 任务 id
   */
  @JvmStatic
  @JvmOverloads
  fun cancelTask(taskId: Int, interruptIfRunning: Boolean = true) {
    // JvmOverloads gives Java callers a one-argument form that interrupts by default.
    impl.cancelTask(taskId, interruptIfRunning)
  }

  /**
   * 通过runnable取消任务
   *
   * @param runnable runnable
   */
  @JvmStatic
  @JvmOverloads
  fun cancelRunnable(runnable: Runnable?, interruptIfRunning: Boolean = true) {
    impl.cancelRunnable(runnable, interruptIfRunning)
  }

  @JvmStatic
  @JvmOverloads
  fun cancelGroup(groupId: Int, interruptIfRunning: Boolean = true) {
    impl.cancelGroup(groupId, interruptIfRunning)

  }

  @JvmStatic
  fun getGroupTaskCount(groupId: Int): Int {
    return impl.getGroupTaskCount(groupId)
  }

  @JvmStatic
  fun curThreadTask(): BdpTask? {
    return impl.getThreadTask()
  }

  @JvmStatic
  fun getMaxConcurrentAndReset(type: BdpTask.TaskType): Int {
    return impl.getMaxConcurrentAndReset(type)
  }

  @JvmStatic
  fun getPoolStatus(type: BdpTask.TaskType): PoolStatus {
    return impl.getPoolStatus(type)
  }

  @JvmStatic
  @Throws(ExecutionException::class, InterruptedException::class)
  fun futureGet(taskId: Int): Any? {
    return impl.futureGet(taskId)
  }

  @JvmStatic
  @Throws(ExecutionException::class, InterruptedException::class, TimeoutException::class)
  fun futureGet(taskId: Int, delay: Long, unit: TimeUnit): Any? {
    return impl.futureGet(taskId, delay, unit)
  }

  internal fun updateLifecycle(taskDestroyState: Int) {
    impl.updateLifecycle(taskDestroyState)
  }

  /**
   * 批量取消任务
   */
  @JvmStatic
  fun <T> cancelAll(futures: ArrayList<Future<T>>) {
    impl.cancelAll(futures)
  }

  /**
   * 在指定的类型线程执行
   */
  @JvmStatic
  fun runOnAsyncIfMain(taskType: BdpTask.TaskType, r: Runnable): Int {
    return runOnAsyncIfMain(null, taskType, r)
  }

  @JvmStatic
  fun runOnAsyncIfMain(lifecycleOwner: LifecycleOwner?, taskType: BdpTask.TaskType?, r: Runnable): Int {
    // The reverse of runOnMain: work moves to a pool only when the caller is on main. On any other
    // thread it runs inline and returns 0.
    return if (isOnMain) {
      execute(lifecycleOwner, taskType ?: BdpTask.TaskType.CPU, r)
    } else {
      directRun(r)
      0
    }
  }

  /**
   * 如果在主线程则切换到 CPU 线程池执行，否则在当前线程直接执行
   */
  @JvmStatic
  fun runOnAsyncIfMain(r: Runnable): Int {
    return runOnAsyncIfMain(null, BdpTask.TaskType.CPU, r)
  }

  /**
   * 如果在主线程则切换到 CPU 线程池执行，否则在当前线程直接执行
   */
  @JvmStatic
  fun runOnAsyncIfMain(r: () -> Unit): Int {
    // Resolves to the lambda variant further down, which labels the trace with the lambda's class
    // name.
    return runOnAsyncIfMain(null, BdpTask.TaskType.CPU, r)
  }

  @JvmStatic
  fun runOnMain(r: () -> Unit): Int {
    return runOnMain(null, r)
  }

  @JvmStatic
  fun runOnMain(lifecycleOwner: LifecycleOwner?, r: () -> Unit): Int {
    return if (isOnMain) {
      // Uses the same inline path as the Runnable version, with the lambda's class as the trace
      // label.
      val clzName = PoolUtil.getClzName(r::class.java)
      directRun(clzName, Callable { r.invoke() })
      0
    } else {
      postMain(lifecycleOwner, 0, r)
    }
  }

  @JvmStatic
  fun postLogic(lifecycleOwner: LifecycleOwner?, delayMillis: Long, r: () -> Unit): Int {
    return execute(BdpTask.Builder()
        .runnable(r)
        .delayed(delayMillis, TimeUnit.MILLISECONDS)
        .lifecycleOnlyDestroy(lifecycleOwner)
        .onLogic()
        .build())
  }

  @JvmStatic
  fun postMain(r: () -> Unit): Int {
    return postMain(null, 0, r)
  }

  @JvmStatic
  fun postMain(lifecycleOwner: LifecycleOwner?, delayMillis: Long, r: () -> Unit): Int {
    return execute(BdpTask.Builder()
        .runnable(r)
        .delayed(delayMillis, TimeUnit.MILLISECONDS)
        .lifecycleOnlyDestroy(lifecycleOwner)
        .onMain()
        .build())
  }

  @JvmStatic
  fun execute(taskType: BdpTask.TaskType, r: () -> Unit): Int {
    return execute(null, taskType, r)
  }

  @JvmStatic
  fun execute(r: () -> Unit): Int {
    return execute(null, BdpTask.TaskType.CPU, r)
  }

  @JvmStatic
  fun execute(lifecycleOwner: LifecycleOwner?, taskType: BdpTask.TaskType?, r: () -> Unit): Int {
    return execute(BdpTask.Builder()
        .runnable(r)
        .taskType(taskType ?: BdpTask.TaskType.CPU)
        .lifecycleOnlyDestroy(lifecycleOwner)
        .build())
  }

  @JvmStatic
  fun runOnAsyncIfMain(lifecycleOwner: LifecycleOwner?, taskType: BdpTask.TaskType?, r: () -> Unit): Int {
    return if (isOnMain) {
      execute(lifecycleOwner, taskType ?: BdpTask.TaskType.CPU, r)
    } else {
      val clzName = PoolUtil.getClzName(r::class.java)
      directRun(clzName, Callable { r.invoke() })
      0
    }
  }

  @Suppress("UNCHECKED_CAST")
  @Throws(Exception::class)
  private fun <V> directRunWithTrace(trace: String, originTraceList: LinkedList<TracePoint>?, callable: Callable<V>): V {
    // Nullable holder; the unchecked cast at the end returns it as V, which may itself be a
    // nullable type.
    var result: V? = null
    triggerMainTask()
    // The clock is read only for a non-empty label, because FIN points, the only users of
    // startTime, are added only then.
    val startTime = if (trace.length > 0) System.currentTimeMillis() else 0L
    val curTraceList = BdpTrace.getTraceList()
    // With no list on this thread, this call becomes the root of a new thread-local list that the
    // finally block removes.
    if (curTraceList == null) {
      //直接切断之前的trace即可，生成新的trace
      var deliverKey = ""
      // 事件类型 3 的首个 trace 点携带需要传递的 key
      if (originTraceList != null && originTraceList.size > 0 && originTraceList.first.event == 3) {
        deliverKey = originTraceList.first.getEventKey()
      }
      //取消原来的infokey，用自己的infokey
      val tmpList = LinkedList<TracePoint>()
      try {
        // The new list is installed before originTraceList is appended and before the callable
        // runs. The finally block clears it even when the callable throws.
        PoolUtil.sThreadTrace.set(tmpList)
        if (originTraceList != null) {
          BdpTrace.insertTraceListLast(originTraceList) //链接新的trace
        }
        val tracePoint = TracePoint(trace, deliverKey, 1)
        // beginSection runs even for an empty label, but only a non-empty label adds a point to
        // the list.
        PoolUtil.beginSection(tracePoint)
        if (trace.length > 0) {
          PoolUtil.addNewPointToList(tmpList, tracePoint)
        }
        result = callable.call()
      } catch (t: Throwable) {
        val reportInfo = BdpTrace.getTraceString()
        BdpLogger.e("UNCAUGHT_ERROR", Log.getStackTraceString(BdpTaskError(reportInfo ?: "", t)))
        BdpLogger.flush()
        throw t
      } finally {
        if (trace.length > 0) {
          // Event 4 marks completion with the elapsed milliseconds; label "Foo" taking 12 ms gives
          // "FIN(12) Foo".
          PoolUtil.addNewPointToList(tmpList, TracePoint("FIN(" + (System.currentTimeMillis() - startTime).toString() + ") " + trace, "", 4))
        }
        PoolUtil.endSection()
        PoolUtil.sThreadTrace.remove()
      }
    } else {
      // The nested case appends to the existing list and carries no deliver key.
      val tracePoint = TracePoint(trace, "", 1)
      PoolUtil.beginSection(tracePoint)
      if (trace.length > 0) {
        PoolUtil.addNewPointToList(curTraceList, tracePoint)
      }
      // Only endSection is guaranteed here. The FIN point below is added only when the callable
      // returns normally, unlike the root branch.
      try {
        result = callable.call()
      } finally {
        PoolUtil.endSection()
      }
      if (trace.length > 0) {
        PoolUtil.addNewPointToList(curTraceList, TracePoint("FIN(" + (System.currentTimeMillis() - startTime).toString() + ") " + trace, "", 4))
      }
    }
    triggerMainTask()
    return result as V
  }
}
