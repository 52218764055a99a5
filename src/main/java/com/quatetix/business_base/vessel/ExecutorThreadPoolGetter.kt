package com.quatetix.business_base.vessel

import com.bytedance.flutter.vessel.VesselManager
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The CPU and IO pools are the one given executor, so their tasks share its threads; serial tasks
 * run one at a time, in order, on a single thread of their own.
 */
internal class ExecutorThreadPoolGetter(private val executor: ExecutorService) :
    VesselManager.IThreadPoolGetter {

    private val serialExecutor = Executors.newSingleThreadExecutor()

    override fun getCpuThreadPool(): Executor {
        return executor
    }

    override fun getIOThreadPool(): Executor {
        return executor
    }

    override fun getSerialThreadPool(): Executor {
        return serialExecutor
    }
}
