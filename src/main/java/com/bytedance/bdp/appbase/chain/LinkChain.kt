/*
 * Runs a chain of steps over one shared Flow. Each LinkChain node holds a block that turns the
 * flow's current value into the next value, and nodes are linked through next. start creates the
 * Flow and calls callNext on the first node. For each node, callNext does one of three things: it
 * returns the node to run on the current thread, it hands a built task to BdpPool, or it stops
 * when a lock or a suspend parks the flow. Once an error is recorded, later blocks are skipped,
 * and when no node remains the flow finishes and rethrows that error unless it is a
 * NotThrowException.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask

open class LinkChain<T, R>(
        val block: Flow.(T) -> R
) : TaskBuilder() {

    /**
     * Builder that applyConfigForNextAndCheckSuspend copies into the flow for the following step;
     * it is also stored in flow.chainTaskBuilder under chainId.
     */
    internal var nextTaskBuilder: BdpTask.Builder? = null
    internal var next: LinkChain<*, *>? = null
    internal var nextSwitchType: TaskSwitchType = TaskSwitchType.RunOn

    /** nextDelayMillis 代表下一个任务的延迟时间 */
    internal var nextDelayMillis: Long = 0L
    val id: Int = Chain.produceKey()
    /**
     * Starts equal to id and keys flow.chainTaskBuilder, so nodes that share a chainId look up the
     * same stored builder.
     */
    internal var chainId: Int = id
    internal var lockConfig: LockConfig? = null
    internal var trace: String? = null
    /**
     * When non-null, it is passed to flow.unLock as this node hands over to its successor.
     */
    internal var unLock: Any? = null

    fun start(): Flow = start(null)


    fun start(flowInit: (Flow.() -> Unit)?): Flow {
        val flow = Flow()
        BdpPool.directRun("") {
            flowInit?.invoke(flow)
            val sb = StringBuilder()
            // Frames collected from the flow's startTraceLines form the first trace entry,
            // prefixed with "Chain start->" and joined by newlines.
            val list = CnUtil.getCallStacksList(LinkChain::class.java, flow.startTraceLines)
            list?.forEach {
                if (sb.isNotEmpty()) {
                    sb.append("\n")
                } else {
                    sb.append("Chain start->")
                }
                sb.append(it)
            }
            flow.appendTrace(sb.toString())
            // Passing this node as next applies this node's own config. callNext then either
            // dispatches the first step or returns it so that callback runs it here.
            callNext(flow, this@LinkChain)?.callback(flow)
        }
        return flow
    }

    internal override fun callback(flow: Flow) {
        var currentChain: LinkChain<*, *>? = this
        // Keeps running nodes on this thread until doTask returns null, which happens when the
        // flow has finished, is suspended, or has moved to a pool task.
        while (currentChain != null) {
            val chain = currentChain
            val nextChain = chain.next
            flow.nextInjectId = nextChain?.id
            currentChain = chain.doTask(flow)
        }
    }

    open fun doTask(flow: Flow): LinkChain<*, *>? {
        return if (checkSkipDoTask(flow)) {
            findNext(flow)
        } else {
            try {
                if (flow.isCanceled) {
                    throw CancelEvent()
                }
                flow.trace?.let {
                    flow.appendTrace(it)
                }
                // The previous result is cast to T unchecked, and the block's return value becomes
                // the next node's input.
                flow.value = block.invoke(flow, flow.value as T)
                if (flow.isCanceled) {
                    throw CancelEvent()
                }
            } catch (e: Throwable) {
                return catchFindNext(e, flow)
            }
            findNext(flow)
        }
    }

    private fun applyConfigForNextAndCheckSuspend(flow: Flow): Boolean {
        lockConfig?.let { config ->
            val suspendValue = flow.addLock(config)
            // A non-null value means the lock is not available, so this node is recorded as the
            // resume point and the running builder is cleared.
            if (suspendValue != null) {
                suspendValue.suspendLinkChain = this
                flow.runningTaskBuilder = null
                return true
            }
        }
        unLock?.let {
            flow.unLock(it)
        }
        flow.trace = trace
        flow.nextTaskBuilder = nextTaskBuilder
        flow.nextSwitchType = nextSwitchType
        flow.nextDelayMillis = nextDelayMillis
        nextTaskBuilder?.let {
            flow.chainTaskBuilder[chainId] = it
        }
        return false
    }


    internal fun findNext(flow: Flow): LinkChain<*, *>? = callNext(flow, loadNext(this, flow))

    private fun loadNext(chain: LinkChain<*, *>, flow: Flow): LinkChain<*, *>? {
        return linkDynamicInject(flow, chain.loadStaticNext())
    }

    open fun loadStaticNext(): LinkChain<*, *>? = next

    private fun linkDynamicInject(flow: Flow, current: LinkChain<*, *>?): LinkChain<*, *>? {
        // With no static successor, injected chains are looked up under flow.emptyNextId.
        val id = current?.id ?: flow.emptyNextId
        val list = flow.dynamic[id]
        if (!list.isNullOrEmpty()) {
            // 从后往前把动态注入的链依次串到 current 之前
            list.foldRight(current) { chain, acc ->
                chain.next = acc
                chain
            }
            flow.dynamic.remove(id)
            // Example: list [A, B] before C gives A.next = B and B.next = C, and A is returned.
            // The entry is removed, so the injection happens only once.
            return list[0]
        }
        return current
    }


    fun catchFindNext(e: Throwable, flow: Flow): LinkChain<*, *>? {
        // The same throwable is not re-recorded, so its first trace is kept. A NotThrowException
        // gets an empty trace.
        if (flow.error?.tr != e) {
            flow.error = ErrorInfo(e, if (e is NotThrowException) "" else flow.traceString)
        }
        return when (e) {
            is CancelEvent -> {
                // The cancel stays recorded as the error, so the remaining nodes skip their
                // blocks.
                flow.cancel()
                findNext(flow)
            }
            is SuspendEvent -> {
                // A suspend is not treated as a failure, so the error is cleared before the flow
                // either parks or continues.
                flow.error = null
                if (checkPuppetValueOrSetValue(flow, e.puppetValue)) {
                    return null
                }
                findNext(flow)
            }
            else -> {
                // The error stays in flow.error, so later nodes skip their blocks and callNext
                // rethrows it at the end.
                findNext(flow)
            }
        }
    }

    /**
     * CacheResult 级联版 puppetValue，有 cache 则直接 return，不传递。
     */
    fun checkPuppetValueOrSetValue(flow: Flow, puppetValue: PuppetValue<*>): Boolean {
        val value = puppetValue.cacheResult
        // A cached result resumes the flow at once with that value. Otherwise this node waits on
        // the puppet value and the caller stops.
        if (value != null) {
            flow.value = value.value
            return false
        } else {
            puppetValue.suspendLinkChain = this@LinkChain
            flow.runningTaskBuilder = null
            return true
        }
    }

    open fun checkSkipDoTask(flow: Flow): Boolean = flow.error != null

    fun callNext(flow: Flow, next: LinkChain<*, *>?): LinkChain<*, *>? {
        return if (next == null) {
            // 流执行完成
            flow.finish()
            val error = flow.error
            // A NotThrowException ends the flow quietly, while any other recorded error propagates
            // to whoever drove the last step.
            if (error != null && error.tr !is NotThrowException) {
                throw error.tr
            }
            null
        } else {
            // 流继续
            flow.runningLinkChain = next
            if (applyConfigForNextAndCheckSuspend(flow)) {
                return null
            }
            // The builder set by this node's config wins; otherwise the builder stored for the
            // next node's chainId is used.
            val builder = if (flow.nextTaskBuilder != null) {
                flow.nextTaskBuilder
            } else {
                val chainBuilder = flow.chainTaskBuilder[next.chainId]
                // The result is null when the flow already runs on that builder's task, so no
                // switch is needed.
                if (chainBuilder == null || chainBuilder == flow.runningTaskBuilder) {
                    null
                } else {
                    // A copy with no delay and no stage listener is queued, so the stored builder
                    // itself is left unchanged.
                    flow.nextTaskBuilder = chainBuilder.build().newBuilder()
                            .delayedMillis(0L)
                            .stageListener(null)
                            .trace("Chain Next Task")
                    flow.nextSwitchType = if (flow.suspendResumeFocusPost) {
                        TaskSwitchType.Post
                    } else {
                        TaskSwitchType.RunOn
                    }
                    flow.nextDelayMillis = 0L
                    chainBuilder
                }
            }
            flow.suspendResumeFocusPost = false
            // A null task means the next node runs on the current thread through the callback
            // loop.
            val task = next.buildTask(flow)
            if (task != null) {
                flow.runningTaskBuilder = builder
                BdpPool.execute(task)
                null
            } else {
                // 在当前线程继续执行下一个链
                next
            }
        }
    }

    internal fun trySendCancelChainExceptionToNext(flow: Flow) {
        if (flow.nextTaskBuilder == flow.runningTaskBuilder) {
            flow.runningTaskBuilder = null
        }
        // Recording a CancelEvent as the error makes every following doTask skip its block while
        // the chain still walks to its end.
        flow.error = ErrorInfo(CancelEvent("Send cancel exception"), "")
        callNext(flow, this)?.callback(flow)
    }

    /**
     * Creates the builder lazily and keeps it, so repeated calls configure one instance.
     */
    internal fun getOrCreateTaskBuilder() = nextTaskBuilder ?: BdpTask.Builder().also {
        nextTaskBuilder = it
    }
}
