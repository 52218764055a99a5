/*
 * Runs launch tasks once the tags they depend on are marked done. Unmet dependencies are
 * registered under one shared lock in a map from tag to waiting tasks, and each task's counter
 * holds how many remain. markTaskDone records a tag, decrements the counters of its waiters, and
 * either wakes a thread blocked in waitRun or schedules the task on a background BdpTask. Running
 * a task marks its own tag done, which can release further tasks. postRun returns at once, while
 * waitRun blocks the caller until the dependencies are met.
 */
package com.bytedance.bdp.app.miniapp.business.launch.contextservice

import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.report.TimeLogger
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class LaunchTaskQueue(val mAppContext: BdpAppContext) {
  private val TAG: String = "LaunchTaskQueue"

  /**
   * Completed tags, guarded by mLock; a dependency already here is not counted, so a task posted
   * after its dependency finished runs without waiting.
   */
  private val mDoneTags: HashSet<String> = HashSet()

  /**
   * Maps a pending tag to the tasks waiting on it; a task with two unmet dependencies sits in two
   * lists.
   */
  private val mDependencyTaskMap: HashMap<String, MutableList<DependLaunchTask>> = HashMap()

  /**
   * Guards both collections and also creates the conditions that waitRun callers block on.
   */
  private val mLock: ReentrantLock = ReentrantLock()


  private fun addDependencies(task: DependLaunchTask): Int {
    // When the proxy reports the call as supported, its result is returned in place of the body;
    // every method here starts with the same check.
    val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(task), this, changeQuickRedirect, false, 9256)
    if (result.isSupported) {
      return result.result as Int
    }
    // Example: dependencies [A, B] with A already done gives 1, and the task is listed under B
    // only.
    var unfinishedCount: Int = 0
    mLock.lock()
    try {
      for (dependency: String in task.dependencies) {
        if (mDoneTags.contains(dependency)) {
          continue
        }
        var list: MutableList<DependLaunchTask>? = mDependencyTaskMap.get(dependency)
        if (list == null) {
          list = ArrayList()
        }
        list.add(task)
        mDependencyTaskMap[dependency] = list
        ++unfinishedCount
      }
      // The counter is set only while it is still 0, so a task that already holds a nonzero count
      // keeps it.
      task.counter.compareAndSet(0, unfinishedCount)
    } finally {
      mLock.unlock()
    }
    return unfinishedCount
  }


  /**
   * Runs on the calling thread with timing logged around it, then marks the task's tag done so
   * that its dependents are released; if run throws, the tag is not marked.
   */
  private fun runTaskImmediately(task: DependLaunchTask) {
    if (PatchProxy.proxy(arrayOf<Any>(task), this, changeQuickRedirect, false, 9251).isSupported) {
      return
    }
    mAppContext.getService(TimeLogger::class.java).logTimeDuration(TAG + "_runTask: " + task)
    task.run()
    mAppContext.getService(TimeLogger::class.java).logTimeDuration(TAG + "_runTaskFinish: " + task)
    markTaskDone(task.tag)
  }


  fun markTaskDone(doneTag: String) {
    if (PatchProxy.proxy(arrayOf<Any>(doneTag), this, changeQuickRedirect, false, 9252).isSupported) {
      return
    }
    // Tasks are collected under the lock but started only after it is released, so scheduling
    // never happens while mLock is held.
    val readyQueue: MutableList<DependLaunchTask> = ArrayList()
    mLock.lock()
    try {
      mDoneTags.add(doneTag)
      val waitList: MutableList<DependLaunchTask>? = mDependencyTaskMap.get(doneTag)
      val it: MutableIterator<DependLaunchTask>? = waitList?.iterator()
      while (it != null) {
        if (!it.hasNext()) {
          break
        }
        val task: DependLaunchTask = it.next()
        val remaining: Int = task.counter.decrementAndGet()
        // A waiter with a condition is a blocked waitRun caller, so it is signalled and its
        // condition is cleared; a waiter without one was posted, so it is scheduled.
        if (remaining == 0) {
          it.remove()
          val condition: Condition? = task.condition
          if (condition != null) {
            condition.signalAll()
            task.condition = null
          } else {
            readyQueue.add(task)
          }
        }
      }
    } finally {
      mLock.unlock()
    }
    for (task: DependLaunchTask in readyQueue) {
      BdpTask.Builder().onOWN().nonCancel()
              .trace("LaunchTaskQueue markTaskDone run task=" + task)
              .runnable(object : Runnable {
                override fun run() {
                  if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9249).isSupported) {
                    return
                  }
                  runTaskImmediately(task)
                }
              })
              .start()
    }
  }


  /*
   * [异步任务执行框架]
   * 将任务放入队列中
   * - 并检查依赖项数量
   * - 加锁初始化counter
   * - 如果依赖数量为0 则执行
   */
  fun postRun(task: DependLaunchTask) {
    if (PatchProxy.proxy(arrayOf<Any>(task), this, changeQuickRedirect, false, 9254).isSupported) {
      return
    }
    mAppContext.getService(TimeLogger::class.java).logTimeDuration(TAG + "_postRun_" + task.tag)
    // With zero unmet dependencies the task is scheduled here; otherwise the markTaskDone that
    // brings its count to zero schedules it.
    val dependencies: Int = addDependencies(task)
    BdpTrace.appendTrace("LaunchTaskQueue postRun task=" + task, null)
    if (dependencies == 0) {
      BdpTask.Builder().onOWN().nonCancel()
              .trace("LaunchTaskQueue postRun run task=" + task)
              .runnable(object : Runnable {
                override fun run() {
                  if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9250).isSupported) {
                    return
                  }
                  runTaskImmediately(task)
                }
              })
              .start()
    }
  }


  /*
  * [异步任务执行框架]
  * 将任务放入队列等待执行
  * - 初始化counter
  * - 如果counter=0 直接执行
  * - counter!=0 则任务被唤醒后进入执行
  */
  fun waitRun(task: DependLaunchTask) {
    if (PatchProxy.proxy(arrayOf<Any>(task), this, changeQuickRedirect, false, 9253).isSupported) {
      return
    }
    mAppContext.getService(TimeLogger::class.java).logTimeDuration(TAG + "_waitRun_" + task.tag + " " + Thread.currentThread())
    task.condition = mLock.newCondition()
    val dependencies = addDependencies(task)
    if (dependencies != 0) {
      mLock.lock()
      try {
        // The counter is read under mLock, which markTaskDone also holds while decrementing, so a
        // release between addDependencies and this point is seen here and the wait is skipped.
        var oldCounter: Int = task.counter.get()
        while (oldCounter != 0) {
          // The condition is set before the task is registered, and markTaskDone signals under mLock.
          if (task.condition == null) task.condition = mLock.newCondition()
          val condition = task.condition
          // Each wait lasts at most 5000 ms; on timeout an error is logged and the loop waits
          // again, so the caller stays blocked until the count reaches zero.
          condition?.await(5 * 1000L, TimeUnit.MILLISECONDS)
          oldCounter = task.counter.get()
          if (oldCounter != 0) mAppContext.getService(TimeLogger::class.java).logError(TAG + "_waitRun_timeout_" + task)
        }
      } finally {
        mLock.unlock()
      }
    }
    // The task runs on the caller's own thread, after which its tag is marked done.
    runTaskImmediately(task)
  }


  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }
}
