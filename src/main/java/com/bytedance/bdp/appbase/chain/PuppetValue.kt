/*
 * Holds one pending outcome for a flow step. suspend() always throws SuspendEvent carrying this
 * object, and later either resume() or a timeout task settles it. Whichever first sets result or
 * mTimeout under mLock wins, and any later attempt returns without effect. The winner writes the
 * value or error into data and, through BdpPool.directRun with the trace list copied at
 * construction, calls the next step found from suspendLinkChain. setSuspendChain must therefore
 * happen before the value is settled.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.bdptask.TracePoint
import java.util.LinkedList
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class PuppetValue<T>(internal val data: Flow) {
    internal var puppetId: Int = Chain.produceKey()

    internal class CacheData<T>(val value: T)

    internal var result: CacheData<T>? = null
    internal var suspendLinkChain: LinkChain<*, *>? = null
    private var mName: String? = null
    private var mTimeoutTaskId : Int? = null

    /**
     * Reads result under mLock, so a value set by resume on another thread is seen; null means
     * still pending or timed out.
     */
    internal val cacheResult: CacheData<T>?
        get() {
            return synchronized(mLock) {
                result
            }
        }

    @Throws(SuspendEvent::class)
    fun suspend(): T {
        if (BdpTrace.isTraceEnable) {
            val suspendPoint = synchronized(mLock) {
                // Once settled, it throws at once without recording a trace point.
                if (result != null || mTimeout != null) {
                    throw SuspendEvent(this)
                }
                val nameInfo = mName?.let { "name:$it" } ?: ""
                TracePoint("ChainId:${data.flowId} SUSPEND:$puppetId $nameInfo", "", 3).apply {
                    BdpTrace.addNewPointToList(mTraceList, this)
                }
            }
            BdpTrace.sectionPoint(suspendPoint)
        }
        throw SuspendEvent(this)
    }

    fun setName(name: String) {
        mName = name
    }

    internal fun setSuspendChain(suspendLinkChain: LinkChain<in T, *>) {
        synchronized(mLock) {
            this.suspendLinkChain = suspendLinkChain
        }
    }

    fun resume(param: T) {
        synchronized(mLock) {
            // A second resume, or one after the timeout fired, is ignored here.
            if (result != null || mTimeout != null) {
                return
            }
            result = CacheData(param)
        }
        // Cancels the pending timeout task; if the cancel comes too late, the timeout runnable's
        // own check under the lock still stops it.
        mTimeoutTaskId?.apply { BdpPool.cancelTask(this) }
        val nameInfo = mName?.let { "name:$it" } ?: ""
        BdpPool.directRun("ChainId:${data.flowId} RESUME:$puppetId $nameInfo", mTraceList,
            Callable {
                data.value = param
                data.suspendResumeFocusPost = true
                // With no suspend chain set, the value is stored in data but no next step is
                // called.
                suspendLinkChain?.findNext(data)?.callback(data)
            })
    }

    internal var mTimeout: ErrorInfo? = null
    private val mTraceList: LinkedList<TracePoint> = BdpTrace.copyTraceList() ?: LinkedList()

    @Throws(SuspendEvent::class)
    fun suspend(millis: Long, unit: TimeUnit): T {
        synchronized(mLock) {
            if (result != null || mTimeout != null) {
                throw SuspendEvent(this)
            }
        }
        // Zero or negative millis means waiting with no timeout task at all.
        if (millis <= 0) {
            return suspend()
        } else {
            mTimeoutTaskId = BdpTask.Builder().delayed(millis, unit).runnable {
                val nameInfo = mName?.let { "name:$mName" } ?: ""
                synchronized(mLock) {
                    if (result != null || mTimeout != null) {
                        return@runnable
                    }
                    // The timeout now counts as the settling outcome, so a later resume returns at
                    // its check.
                    mTimeout = ErrorInfo(TimeoutEvent("ChainId:${data.flowId} TIMEOUT:$puppetId $nameInfo"), "")
                }
                BdpPool.directRun("ChainId:${data.flowId} TIMEOUT:$puppetId $nameInfo", mTraceList,
                    Callable {
                        data.error = mTimeout
                        data.suspendResumeFocusPost = true
                        suspendLinkChain?.findNext(data)?.callback(data)
                    }
                )
            }.start()
            return suspend()
        }
    }

    private val mLock = Any()
}
