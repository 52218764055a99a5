package com.bytedance.bdp.appbase.base.thread

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import java.util.concurrent.Executor

/**
 * The engine's thread pools as executors, handed to code that takes where to run a task.
 */
object ThreadPools {
    private val UI = Executor { BdpPool.runOnMain(it) }
    private val LONG_IO = Executor { BdpPool.execute(BdpTask.TaskType.IO, it) }
    private val DEFAULTS = Executor { BdpPool.execute(BdpTask.TaskType.CPU, it) }
    private val BACKGROUND = Executor { BdpPool.execute(BdpTask.TaskType.OWN, it) }

    @JvmStatic
    fun ui(): Executor = UI

    @JvmStatic
    fun longIO(): Executor = LONG_IO

    @JvmStatic
    fun defaults(): Executor = DEFAULTS

    @JvmStatic
    fun backGround(): Executor = BACKGROUND
}
