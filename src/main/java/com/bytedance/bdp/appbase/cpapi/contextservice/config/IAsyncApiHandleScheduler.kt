/*
 * Declares one hook that is handed a Runnable for an async API handler.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.config

interface IAsyncApiHandleScheduler {
    fun scheduleHandle(runnable : Runnable)
}
