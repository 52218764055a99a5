/*
 * Runs every chain in list as its own child flow and joins the results back into the parent Flow.
 * doTask gives each child shared state (results array, countdown, error flag) under infoKey and
 * returns null, so the parent waits. Each child ends in the shared node from getNodeHandle. That
 * node stores the child's result by index and, when the countdown reaches zero, sets the parent
 * value to a MultiResult and resumes the next link. A failure goes through handleError instead,
 * which cancels the children and passes the error on.
 */
package com.bytedance.bdp.appbase.chain

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

@Suppress("UNCHECKED_CAST")
class MultiChain<T, R : MultiResult.Multi>(private vararg val list: Chain<*>) :
    LinkChain<T, R>({ throw NullPointerException() }) {

    // Built once on first use and shared by every child; each child's own Info tells the runs
    // apart.
    private var nodeHandle: Chain<Any?>? = null
    // The keys include this chain's id, so each MultiChain instance uses its own entries in a
    // child's flow data.
    internal val infoKey = "${id}_#m-info#_"
    private val resultKey = "${id}_#m-result#_"

    @Synchronized
    private fun getNodeHandle(): Chain<Any?> {
        var mHandle = nodeHandle
        if (null == mHandle) {
            mHandle = Chain.create<Any>().map {
                val result = get<Any?>(resultKey)
                val info = remove(infoKey) as Info
                info.parentData.removeChild(this)
                try {
                    var count: Int
                    synchronized(info.parentData) {
                        //其它节点已经发生异常，此节点终止
                        if (info.error.get()) {
                            return@map result
                        }
                        // Results go by list position, so MultiResult keeps list order whatever the
                        // finish order. Result and flow data are stored before the count drops, so
                        // the child that reaches zero sees them all.
                        info.results[info.index] = result
                        val all = this.all
                        if (null != all) {
                            info.parentData.putAll(all)
                        }
                        // Example: three chains finish in the order 2, 0, 1, so count goes 3, 2,
                        // 1, 0 and the child at index 1 builds the MultiResult from all three
                        // slots.
                        count = info.count.decrementAndGet()
                    }
                    if (0 == count) {
                        info.parentData.value = MultiResult.create(info.results)
                        val next = findNext(info.parentData)
                        if (null != next) {
                            next.callback(info.parentData)
                        }
                    }
                } catch (e: Throwable) {
                    // Failures while building the result or calling the next link are handled like
                    // a failed child.
                    handleError(info, ErrorInfo(e, traceString))
                    return@map result
                }
                return@map result
            }
            nodeHandle = mHandle
        }
        return mHandle
    }

    // Returns null once the children are started: the parent continues only from the child that
    // brings the count to zero, or from handleError.
    override fun doTask(data: Flow): LinkChain<out Any?, out Any?>? {
        if (checkSkipDoTask(data)) {
            return findNext(data)
        }
        val error = AtomicBoolean(false)
        val count = AtomicInteger(list.size)
        val results = arrayOfNulls<Any>(list.size)
        var i = 0
        val cHandle = Chain.create<Any>()
            .catch<Throwable> { throw it }
        data.addInject(cHandle)
        // Snapshot of the parent data taken once, before any child runs, and copied into every
        // child at start.
        val all = data.all
        for (chain in list) {
            val index = i
            i++

            if (error.get()) return null
            // When the parent runs inside a task, each child is posted as a new task built from
            // it, with zero delay and no stage listener.
            val child = Chain.create<Any>().apply {
                data.runningTaskBuilder?.let {
                    postOnTask(
                        it.build().newBuilder()
                            .delayedMillis(0)
                            .stageListener(null)
                            .trace("MultiChain Post Task")
                    )
                }
            }
            child.join {
                chain as Chain<Any?>
            }.map {
                put(resultKey, it)
                it
            }.catch<Throwable> {
                // Removing Info here means a failing child never reaches the shared node with it,
                // and CancelEvent ends this child in both branches.
                val info = remove(infoKey) as Info
                //其它节点已经发生异常了，忽略此节点
                if (info.error.get()) {
                    throw CancelEvent()
                } else {
                    handleError(info, this.error!!)
                    throw CancelEvent()
                }
            }.join {
                getNodeHandle()
            }.start {
                val info = Info(
                    results = results,
                    count = count,
                    error = error,
                    index = index,
                    parentData = data
                )
                startTraceLines = 0
                // Registering the child on the parent lets cancelChild in handleError stop it.
                data.addChild(this)
                put(infoKey, info)
                if (null != all) {
                    putAll(all)
                }
            }
        }
        return null
    }

    // Only the first call for a run gets past the flag. It is tested and set under the parent's
    // lock, the same lock the result node uses, so no later success can count down once an error
    // is recorded. If there is no next link, the error's throwable is wrapped in an
    // IllegalArgumentException.
    private fun handleError(info: Info, error: ErrorInfo) {
        synchronized(info.parentData) {
            if (info.error.get()) {
                return
            }
            info.error.set(true)
        }
        info.parentData.value = error
        info.parentData.error = error
        if (!info.parentData.isCanceled) {
            info.parentData.cancelChild()
        }
        val chain = findNext(info.parentData) ?: throw IllegalArgumentException("error!", error.tr)
        callNext(info.parentData, chain)?.callback(info.parentData)
    }

    // One per child: this child's own index, plus the results, count, error flag and parent flow
    // shared with its siblings.
    internal data class Info(
        val results: Array<Any?>,
        val count: AtomicInteger,
        val parentData: Flow,
        val error: AtomicBoolean,
        val index: Int
    )

}
