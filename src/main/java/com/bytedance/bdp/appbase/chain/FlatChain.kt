/*
 * Maps a list carried by a Flow by running flatBlock on each element in its own child flow, then
 * joins the outputs into a list in input order. doTask starts one child per element through a
 * single child chain that is built lazily and cached. Each child carries an Info holding a shared
 * result array, a countdown and an error flag. The child whose countdown reaches zero publishes
 * the list and resumes the next link. The first failure instead stores the error on the parent,
 * cancels the remaining children and hands the parent flow onward through callNext.
 */
package com.bytedance.bdp.appbase.chain

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class FlatChain<T, R>(private val flatBlock: Flow.(T) -> R) : LinkChain<List<T>, List<R>>({ null!! }) {

    // key under which each child flow keeps its Info
    private val infoKey = "${id}_#f-info#_"

    // Built on first use, then reused for every element and for later doTask calls.
    private var nodeHandle: Chain<R>? = null

    // Child chain shared by all elements: runs flatBlock on one element and collects its result into the parent flow
    private fun getNodeHandle(flow: Flow): Chain<R> {
        // When the parent flow has a runningTaskBuilder, children are posted as tasks with zero
        // delay and no stage listener.
        return nodeHandle ?: Chain.create<Any>().let { runningTask ->
            flow.runningTaskBuilder?.let { builder ->
                runningTask.postOnTask(
                    builder.build().newBuilder().delayedMillis(0)
                        .stageListener(null).trace("FlatChain Post Task")
                )
            }
            runningTask.map {
                // Info is only read here, so the catch and map stages below can still remove it.
                val info = get(infoKey) as Info<T>
                flatBlock.invoke(this, info.input)
            }.catch<Throwable> {
                val info = remove(infoKey) as Info<T>

                // Another child already reported a failure, so this one stops without reporting it
                // twice.
                if (info.error.get()) {
                    throw CancelEvent()
                }

                handleError(info, error!!)
                throw CancelEvent()
            }.let { res ->
                res.map { output: R ->
                    val info = remove(infoKey) as Info<T>
                    // Detaches this child from the parent's children before its result is merged.
                    info.parentData.removeChild(this)

                    kotlin.runCatching {
                        var count = 0
                        synchronized(info.parentData) {
                            if (info.error.get()) {
                                // The parent has already moved on with the error, so this output
                                // is dropped.
                                return@map output
                            }
                            // Each child writes its own slot, so output order matches input order
                            // whatever the finish order. Slot and flow data are stored before the
                            // count drops, so the child that reaches zero sees them all.
                            info.results[info.index] = output
                            // Each child's data is copied into the parent, so for a shared key the
                            // last child to finish wins.
                            this.all?.let { all -> info.parentData.putAll(all) }
                            count = info.count.decrementAndGet()
                        }

                        // last child finished: hand the collected results to the next node
                        if (count == 0) {
                            info.parentData.value = info.results.toList()
                            findNext(info.parentData)?.callback(info.parentData)
                        }
                        output
                    }.getOrElse {
                        handleError(info, ErrorInfo(it, traceString))
                        output
                    }
                }
            }.apply {
                nodeHandle = this
            }
        }
    }

    override fun doTask(data: Flow): LinkChain<*, *>? {
        if (checkSkipDoTask(data)) {
            return findNext(data)
        }

        var res = data.value as List<T>
        // With three inputs this holds three null slots, one filled by each child at its index.
        var output = arrayOfNulls<Any>(res.size)
        if (res.isEmpty()) {
            // Empty input yields an empty list, and the chain proceeds synchronously.
            data.value = output.toList()
            return findNext(data)
        }

        data.addInject(Chain.create<Any>().catch<Throwable> {
            throw it
        })

        data.trace?.let {
            data.appendTrace(it)
        }

        val error = AtomicBoolean(false)
        // Starts at the element count; with three inputs, the third child to finish takes it to
        // zero.
        val count = AtomicInteger(res.size)
        var index = 0
        // Snapshot of the parent's data, copied into each child so flatBlock can read it.
        val all = data.all


        res.forEach { input ->
            if (error.get()) {
                // An earlier child already failed, so no further children are started.
                return null
            }

            Info(output, count, data, error, input, index).let { info ->
                getNodeHandle(data).start {
                    val child = this
                    child.startTraceLines = 0
                    data.addChild(child)
                    child.put(infoKey, info)

                    all?.let {
                        child.putAll(it)
                    }
                }
            }

            index++
        }

        // Returns null because the last child or handleError drives the next link asynchronously.
        return null
    }

    private fun handleError(info: Info<T>, error: ErrorInfo) {
        // Check-and-set under the same lock as the result merge, so only the first error proceeds.
        synchronized(info.parentData) {
            if (info.error.get()) {
                return
            } else {
                info.error.set(true)
            }
        }

        info.parentData.value = error
        info.parentData.error = error

        if (!info.parentData.isCanceled) {
            info.parentData.cancelChild()
        }

        // With no next link, the failure surfaces as an exception carrying the original throwable.
        val next = findNext(info.parentData) ?: throw IllegalArgumentException("error!", error.tr)
        callNext(info.parentData, next)?.callback(info.parentData)
    }

    // Per-element context shared by reference, so every child of one doTask call updates the same
    // array, counter and flag.
    data class Info<T>(val results: Array<Any?>,
                       val count: AtomicInteger,
                       val parentData: Flow,
                       val error: AtomicBoolean,
                       val input: T,
                       val index: Int)
}
