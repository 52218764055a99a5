package com.quatetix.business_base.vessel

import com.bytedance.flutter.vessel.VesselManager
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * All three pools are the one given executor, so CPU, IO and serial tasks share its threads.
 */
internal class ExecutorThreadPoolGetter(private val executor: ExecutorService) :
    VesselManager.IThreadPoolGetter {

    override fun getCpuThreadPool(): Executor {
        return executor
    }

    override fun getIOThreadPool(): Executor {
        return executor
    }

    override fun getSerialThreadPool(): Executor {
        return executor
    }
}
