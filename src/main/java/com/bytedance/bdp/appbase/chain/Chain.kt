/*
 * Builds task pipelines one step at a time and can run them synchronously. Each map, certain,
 * catch or join call returns a new Chain whose inject list holds the links already added plus one
 * more. Scheduling, lock, trace and lifecycle setters act on the last link in that list. When the
 * chain runs, loadStaticNext splices the injected links in front of this node's own next link. The
 * getOr* methods append capture steps, start the chain and block on a latch until a value or error
 * arrives.
 */
package com.bytedance.bdp.appbase.chain

import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * doTask is overridden below to jump straight to the next link, so this block is not what a Chain
 * node runs; evaluating it would throw.
 */
class Chain<R> : LinkChain<Any, R>({
    null!!
}) {

    companion object {

        /**
         * Atomic, so concurrent produceKey calls always get distinct keys; the first key handed
         * out is 1.
         */
        private val ID = AtomicInteger(0)

        @JvmStatic
        fun produceKey(): Int {
            return ID.incrementAndGet()
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun create(): Chain<Any> {
            // The identity map gives the chain one injected link, so setters that need a last link
            // work at once; on a bare Chain() they throw.
            return Chain<Any?>().map { it } as Chain<Any>
        }

        /** A chain whose start value is typed T. */
        @JvmStatic
        @JvmName("createTyped")
        @Suppress("UNCHECKED_CAST")
        fun <T> create(): Chain<T> {
            // The cast to T is unchecked, so a wrong start type only fails where a later step uses
            // the value.
            return Chain<Any?>().map { it as T }
        }

        @JvmStatic
        fun <N> simple(obj: N): Chain<N> {
            // The incoming value is ignored and obj is emitted instead.
            return Chain<N>().map {
                obj
            }
        }

    }

    fun postOnMain(): Chain<R> = postOnMain(0)

    fun postOnCPU(): Chain<R> = postOnCPU(0)

    fun postOnIO(): Chain<R> = postOnIO(0)

    fun postOnLogic(): Chain<R> = postOnLogic(0)

    fun postOnOWN(): Chain<R> = postOnOWN(0)

    // 注入式列表
    private val inject = arrayListOf<LinkChain<*, *>>()

    // For inject [a, b, c] and next n this sets c.next = n, b.next = c, a.next = b, and returns a;
    // with no injected links it returns next. The links get this node's chainId, and because
    // inject holds shared references, these writes change the same objects in every Chain that
    // shares them.
    override fun loadStaticNext(): LinkChain<*, *>? {
        val chainId = this.chainId
        var next = this.next
        var first = next
        if (inject.isNotEmpty()) {
            for (inner in inject.asReversed()) {
                inner.next = next
                inner.chainId = chainId
                next = inner
            }
            first = inject[0]
        }
        return first
    }

    // A Chain node does no work of its own; it only hands control to the next link.
    override fun doTask(flow: Flow): LinkChain<*, *>? = findNext(flow)

    /**
     * 添加一段链路到Chain的末尾
     */
    internal fun <N> linkMap(chain: LinkChain<in R, N>): Chain<N> {
        // addAll copies only the references, so the old and new Chain share the same link objects.
        // Setters on the old Chain therefore still change links that the new one also runs.
        val challenger = Chain<N>()
        challenger.inject.addAll(inject)
        challenger.inject.add(chain)
        return challenger
    }

    // The ICnCall and FlowStep overloads only adapt to the lambda form, passing the running Flow
    // as this.
    fun <N> map(call: ICnCall<R, N>): Chain<N> = map { value: R -> call.call(value, this) }

    /**
     * 添加一个转换节点
     */
    fun <N> map(step: FlowStep<R, N>): Chain<N> = map<N> { step.invoke(this, it) }

    fun <N> map(block: Flow.(R) -> N): Chain<N> {
        return linkMap<N>(LinkChain(block))
    }

    fun <N> certain(call: ICertainCall<R, N>): Chain<N> =
        certain { value: R, error: Throwable? -> call.call(value, error, this) }

    /**
     * 添加不管出现什么错误都执行
     */
    fun <N> certain(step: FlowCertainStep<R, N>): Chain<N> = certain<N> { r, e -> step.invoke(this, r, e) }

    // The unchecked cast stores a block typed for R as one that accepts R?, which CertainChain
    // needs; no runtime check happens.
    fun <N> certain(block: Flow.(R, Throwable?) -> N): Chain<N> {
        @Suppress("UNCHECKED_CAST")
        return linkMap<N>(CertainChain<R, N>(block as Flow.(R?, Throwable?) -> N))
    }

    fun <N> asList(call: ICnCall<R, List<N>>): ListOptional<N> =
        asList { value: R -> call.call(value, this) }

    /**
     * 封装为列表后执行
     */
    fun <N> asList(step: FlowStep<R, List<N>>): ListOptional<N> = asList<N> { step.invoke(this, it) }

    // The list-producing step is added like a plain map, and the result is wrapped in
    // ListOptional.
    fun <N> asList(block: Flow.(R) -> List<N>): ListOptional<N> {
        return ListOptional(map(block))
    }

    fun asMulti(): MultiOptional<R> {
        return MultiOptional(this)
    }

    /**
     * catch捕获某个Throwable
     */
    inline fun <reified M : Throwable> catch(noinline block: Flow.(M) -> R): Chain<R> {
        // The reified type is turned into a Class, so Kotlin and Java callers both end up in
        // catchJava.
        return catchJava(M::class.java, ICnCall<M, R> { param, flow -> block(flow, param) })
    }

    /**
     * catch捕获某个Throwable
     */
    fun <M : Throwable> catchJava(c: Class<M>, call: ICnCall<M, R>): Chain<R> {
        return linkMap(CatchChain(c) { call.call(it, this) })
    }

    fun catchCancel(block: Flow.(CancelEvent) -> R): Chain<R> {
        return catch<CancelEvent> { error -> block(error) }
    }

    fun catchCancel(call: ICnCall<CancelEvent, R>): Chain<R> =
        catchCancel { event: CancelEvent -> call.call(event, this) }

    fun lock(lock: Any): Chain<R> {
        return lock(lock, 1)
    }

    // head is raised to at least 1, so lock(x, 0) or a negative value stores head 1.
    fun lock(lock: Any, head: Int): Chain<R> {
        getLastChain().lockConfig = LockConfig(lock, head.coerceAtLeast(1))
        return this
    }

    // If the last link already holds a lock on the same object (compared with ==), the pair
    // cancels out and the lock is cleared; otherwise the link records that it releases lock.
    fun unlock(lock: Any): Chain<R> {
        this.getLastChain().also {
            if (it.lockConfig?.lock == lock) {
                it.lockConfig = null
            } else {
                it.unLock = lock
            }
        }
        return this
    }

    fun <N> join(call: IJoinCall<R, N>): Chain<N> =
        join { value: R -> call.call(value, this) }

    /**
     * 添加链路到当前链尾
     */
    fun <N> join(step: FlowStep<R, Chain<N>>): Chain<N> = join<N> { step.invoke(this, it) }

    // The first map injects the chain returned by block into the running flow and yields null
    // itself. The second map casts whatever value reaches it to N.
    fun <N> join(block: Flow.(R) -> Chain<N>): Chain<N> {
        return this.map<Any?> {
            addInject(block(it))
            null
        }.map { it as N }
    }

    fun <N : R> nullJoin(call: IJoinCall<R, N>): Chain<N> =
        nullJoin { value: R -> call.call(value, this) }

    /**
     * 当上一个节点为null时注入新链路
     */
    fun <N : R> nullJoin(step: FlowStep<R, Chain<N>>): Chain<N> = nullJoin<N> { step.invoke(this, it) }

    // A non-null value passes through unchanged; only null makes block run and its chain get
    // injected. The N : R cast is unchecked.
    fun <N : R> nullJoin(block: Flow.(R) -> Chain<N>): Chain<N> {
        return this.map {
            if (it != null) {
                return@map it
            }
            addInject(block(it))
            null
        }.map { it as N }
    }

    fun <N, C> foldJoin(initial: C, call: IFoldJoinCall<R, N, C>): Chain<N> =
        foldJoin(initial) { value: R, accumulate: Accumulate<C> ->
            call.call(value, accumulate, this)
        }

    /**
     * 折叠结构：li1=(li2=(li3))
     */
    fun <N, C> foldJoin(initial: C, block: Flow.(R, Accumulate<C>) -> Chain<N>): Chain<N> {
        // Builds a loop for each input: one node injects block's chain, a FoldEvent is caught and
        // calls accumulate.fold(), and a last map looks at accumulate.fold. The outer node itself
        // yields null as N.
        return this.map { input: R ->
            val foldFlow = this
            val accumulate = Accumulate<C>(initial)
            var loopCn: Chain<*>? = null

            val chain = create().map<Any?> {
                addInject(block(foldFlow, input, accumulate))
                null
            }

            // loopCn is a var because its own last step refers to it. loopCn!! is read only when
            // that step runs, after this assignment.
            loopCn = chain.catch<FoldEvent> {
                accumulate.fold()
                null
            }.map {
                // When the flag is set, it is reset to false first so a pass that does not fold
                // again ends the loop. Then the whole loop is injected once more for another
                // round.
                if (accumulate.fold) {
                    accumulate.fold = false
                    addInject(loopCn!!)
                }
                it
            }

            addInject(loopCn)
            null as N
        }
    }

    /**
     * 异步执行当前节点
     */
    fun runOnAsync(): Chain<R> {
        // runOnIO sets an IO builder and a delay of 0 first; the switch type is then replaced with
        // RunOnAsync.
        runOnIO()
        getLastChain().nextSwitchType = TaskSwitchType.RunOnAsync
        return this
    }

    /**
     * 在主线程上执行当前节点
     */
    fun runOnMain(): Chain<R> {
        // runOnMain and runOnLogic leave any nextDelayMillis already set on the link unchanged,
        // while the OWN, IO and CPU variants reset it to 0.
        getLastChain().nextSwitchType = TaskSwitchType.RunOn
        getLastChain().getOrCreateTaskBuilder().onMain()
        return this
    }

    /**
     * 在Logic线程上执行当前节点
     */
    fun runOnLogic(): Chain<R> {
        getLastChain().nextSwitchType = TaskSwitchType.RunOn
        getLastChain().getOrCreateTaskBuilder().onLogic()
        return this
    }

    /**
     * 在OWN线程上执行当前节点
     */
    fun runOnOWN(): Chain<R> {
        getLastChain().nextSwitchType = TaskSwitchType.RunOn
        getLastChain().nextDelayMillis = 0
        getLastChain().getOrCreateTaskBuilder().onOWN()
        return this
    }

    /**
     * 在IO线程上执行当前节点
     */
    fun runOnIO(): Chain<R> {
        getLastChain().nextSwitchType = TaskSwitchType.RunOn
        getLastChain().nextDelayMillis = 0
        getLastChain().getOrCreateTaskBuilder().onIO()
        return this
    }

    /**
     * 在CPU线程上执行当前节点
     */
    fun runOnCPU(): Chain<R> {
        getLastChain().nextSwitchType = TaskSwitchType.RunOn
        getLastChain().nextDelayMillis = 0
        getLastChain().getOrCreateTaskBuilder().onCPU()
        return this
    }

    fun runOnTask(builder: BdpTask.Builder): Chain<R> {
        getLastChain().nextSwitchType = TaskSwitchType.RunOn
        // The builder is built once here only to read its delay; the builder itself is stored for
        // later use.
        getLastChain().nextDelayMillis = builder.build().delayMillis
        getLastChain().nextTaskBuilder = builder
        return this
    }

    /**
     * 延迟post执行当前节点
     */
    fun postOnMain(delay: Long): Chain<R> {
        // The delay is in milliseconds; the no-argument postOn* methods pass 0.
        getLastChain().nextSwitchType = TaskSwitchType.Post
        getLastChain().nextDelayMillis = delay
        getLastChain().getOrCreateTaskBuilder().onMain()
        return this
    }

    /**
     * 延迟post执行当前节点
     */
    fun postOnLogic(delay: Long): Chain<R> {
        getLastChain().nextSwitchType = TaskSwitchType.Post
        getLastChain().nextDelayMillis = delay
        getLastChain().getOrCreateTaskBuilder().onLogic()
        return this
    }

    /**
     * 延迟post执行当前节点
     */
    fun postOnOWN(delay: Long): Chain<R> {
        getLastChain().nextSwitchType = TaskSwitchType.Post
        getLastChain().nextDelayMillis = delay
        getLastChain().getOrCreateTaskBuilder().onOWN()
        return this
    }

    /**
     * 延迟post执行当前节点
     */
    fun postOnIO(delay: Long): Chain<R> {
        getLastChain().nextSwitchType = TaskSwitchType.Post
        getLastChain().nextDelayMillis = delay
        getLastChain().getOrCreateTaskBuilder().onIO()
        return this
    }

    /**
     * 延迟post执行当前节点
     */
    fun postOnCPU(delay: Long): Chain<R> {
        getLastChain().nextSwitchType = TaskSwitchType.Post
        getLastChain().nextDelayMillis = delay
        getLastChain().getOrCreateTaskBuilder().onCPU()
        return this
    }

    /**
     * 延迟post执行当前节点
     */
    fun postOnTask(builder: BdpTask.Builder): Chain<R> {
        getLastChain().nextSwitchType = TaskSwitchType.Post
        getLastChain().nextDelayMillis = builder.build().delayMillis
        getLastChain().nextTaskBuilder = builder
        return this
    }

    fun trace(trace: String): Chain<R> {
        getLastChain().trace = trace
        return this
    }

    fun onLifecycle(lifecycle: LifecycleOwner): Chain<R> {
        getLastChain().getOrCreateTaskBuilder().lifecycle(lifecycle)
        return this
    }

    fun onLifecycleOnlyDestroy(lifecycle: LifecycleOwner): Chain<R> {
        getLastChain().getOrCreateTaskBuilder().lifecycleOnlyDestroy(lifecycle)
        return this
    }

    private fun getLastChain(): LinkChain<*, *> {
        // A Chain with no injected links, such as one made by the bare constructor, has no step to
        // configure.
        return inject.lastOrNull()
            ?: throw IllegalStateException("can not option empty chain!")
    }

    /**
     * 同步等待
     */
    fun getOrNull(): R? {
        // Every failure becomes null, including a timeout or interruption, so null does not tell
        // failure apart from a null result.
        return try {
            getOrThrow()
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 同步等待
     */
    fun getOrNull(livingTime: Long, unit: TimeUnit): R? {
        return try {
            getOrThrow(livingTime, unit)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 同步等待
     */
    @Throws(Throwable::class)
    fun getOrThrow(): R {
        // A livingTime of 0 means waiting with no time limit.
        return getOrThrow(0, TimeUnit.MILLISECONDS)
    }

    /**
     * 同步等待
     */
    @Throws(Throwable::class)
    fun getOrThrow(livingTime: Long, unit: TimeUnit): R {
        val count = CountDownLatch(1)
        // Result wraps the value so that a successful null can be told apart from no value at all.
        var result: Result<R>? = null
        var error: Throwable? = null
        // These writes happen on whatever thread runs the steps. countDown before await returning
        // makes them visible to this thread.
        this.map {
            result = Result(it)
            count.countDown()
        }.catch<Throwable> {
            error = it
            count.countDown()
        }.start {
            startTraceLines = 0
        }
        try {
            if (livingTime <= 0L) {
                // Negative values also wait with no limit.
                count.await()
            } else {
                // The boolean result is ignored; on timeout neither field is set, so the code
                // falls through to the IllegalStateException at the end.
                count.await(livingTime, unit)
            }

        } catch (e: InterruptedException) {
            // Interruption is rethrown below as the InterruptedException itself.
            error = e
        }
        result?.let {
            return it.data
        }
        error?.let {
            throw it
        }
        throw IllegalStateException("chain get error!")
    }

}
