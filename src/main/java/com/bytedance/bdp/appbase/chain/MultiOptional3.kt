/*
 * Builds fan-out pipelines in which each value T from an upstream chain feeds three sub-chains.
 * From there the code either widens to four sub-chains or gathers the three results into one
 * Multi3 for a final step. append and appendJoin return a MultiOptional4 that forwards the first
 * three chain factories to this object and adds a fourth. combine joins on originCn and only then
 * calls the three factories with the emitted value. The non-step methods and their inner lambdas
 * first ask PatchProxy.proxy and return its result when it reports isSupported.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * originCn is the upstream chain. It is passed unchanged to every MultiOptional4 built here, and
 * combine is the only method that joins on it.
 */
abstract class MultiOptional3<T, N1, N2, N3>(val originCn: Chain<T>) {
    companion object {
        /**
         * Declared in the companion, so one value is shared by all instances and read by the
         * PatchProxy.proxy calls in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Each factory gets a value emitted by originCn and returns a sub-chain for it. combine calls
     * all three once per such value, not when the pipeline is assembled.
     */
    abstract fun getChain1(input: T): Chain<N1>
    abstract fun getChain2(input: T): Chain<N2>
    abstract fun getChain3(input: T): Chain<N3>

    /**
     * Wraps an ICnCall as the lambda form, passing the Flow receiver as the call's second
     * argument.
     */
    fun <N4> append(call: ICnCall<T, N4>): MultiOptional4<T, N1, N2, N3, N4> {
        val result = PatchProxy.proxy(arrayOf<Any?>(call), this, changeQuickRedirect, false, 11907)
        if (result.isSupported) {
            return result.result as MultiOptional4<T, N1, N2, N3, N4>
        }
        // Inside this lambda, this is the Flow receiver, so the outer object is named explicitly
        // as the proxy target.
        return append { input ->
            val callResult = PatchProxy.proxy(arrayOf<Any?>(this, input), this@MultiOptional3, changeQuickRedirect, false, 11897)
            if (callResult.isSupported) {
                return@append callResult.result as N4
            }
            call.call(input, this)
        }
    }

    /**
     * Wraps a FlowStep with arguments in the order (flow, input). It makes no PatchProxy check
     * itself and relies on append(block) for that.
     */
    fun <N4> append(step: FlowStep<T, N4>): MultiOptional4<T, N1, N2, N3, N4> = append<N4> { step.invoke(this, it) }

    fun <N4> append(block: Flow.(T) -> N4): MultiOptional4<T, N1, N2, N3, N4> {
        val result = PatchProxy.proxy(arrayOf<Any?>(block), this, changeQuickRedirect, false, 11909)
        if (result.isSupported) {
            return result.result as MultiOptional4<T, N1, N2, N3, N4>
        }
        // The first three factories forward to this object, so the result keeps its sub-chains and
        // originCn, and only getChain4 adds behaviour.
        return object : MultiOptional4<T, N1, N2, N3, N4>(originCn) {
            override fun getChain1(input: T): Chain<N1> {
                val chainResult = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 11896)
                if (chainResult.isSupported) {
                    return chainResult.result as Chain<N1>
                }
                return this@MultiOptional3.getChain1(input)
            }

            override fun getChain2(input: T): Chain<N2> {
                val chainResult = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 11893)
                if (chainResult.isSupported) {
                    return chainResult.result as Chain<N2>
                }
                return this@MultiOptional3.getChain2(input)
            }

            override fun getChain3(input: T): Chain<N3> {
                val chainResult = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 11895)
                if (chainResult.isSupported) {
                    return chainResult.result as Chain<N3>
                }
                return this@MultiOptional3.getChain3(input)
            }

            override fun getChain4(input: T): Chain<N4> {
                val chainResult = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 11894)
                if (chainResult.isSupported) {
                    return chainResult.result as Chain<N4>
                }
                // A fresh Flow chain is made for each input. Its first map ignores the incoming
                // value and emits the captured input, so with input 5 the next map runs
                // block(flow, 5).
                return Chain.create<Flow>().map { value ->
                    val mapResult = PatchProxy.proxy(arrayOf<Any?>(this, value), this@MultiOptional3, changeQuickRedirect, false, 11892)
                    if (mapResult.isSupported) {
                        return@map mapResult.result as T
                    }
                    input
                }.map(block)
            }
        }
    }

    /**
     * Wraps an IJoinCall, whose result is itself a Chain, as the appendJoin lambda, with the Flow
     * receiver as second argument.
     */
    fun <N4> appendJoin(call: IJoinCall<T, N4>): MultiOptional4<T, N1, N2, N3, N4> {
        val result = PatchProxy.proxy(arrayOf<Any?>(call), this, changeQuickRedirect, false, 11911)
        if (result.isSupported) {
            return result.result as MultiOptional4<T, N1, N2, N3, N4>
        }
        return appendJoin { input ->
            val callResult = PatchProxy.proxy(arrayOf<Any?>(this, input), this@MultiOptional3, changeQuickRedirect, false, 11904)
            if (callResult.isSupported) {
                return@appendJoin callResult.result as Chain<N4>
            }
            call.call(input, this)
        }
    }

    /**
     * Wraps a FlowStep that yields a Chain. Like the other step overloads, it leaves the
     * PatchProxy check to the lambda overload.
     */
    fun <N4> appendJoin(step: FlowStep<T, Chain<N4>>): MultiOptional4<T, N1, N2, N3, N4> = appendJoin<N4> { step.invoke(this, it) }

    /**
     * Differs from append(block) only in that block returns a Chain<N4>, so getChain4 ends with
     * join instead of map.
     */
    fun <N4> appendJoin(block: Flow.(T) -> Chain<N4>): MultiOptional4<T, N1, N2, N3, N4> {
        val result = PatchProxy.proxy(arrayOf<Any?>(block), this, changeQuickRedirect, false, 11908)
        if (result.isSupported) {
            return result.result as MultiOptional4<T, N1, N2, N3, N4>
        }
        return object : MultiOptional4<T, N1, N2, N3, N4>(originCn) {
            override fun getChain1(input: T): Chain<N1> {
                val chainResult = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 11903)
                if (chainResult.isSupported) {
                    return chainResult.result as Chain<N1>
                }
                return this@MultiOptional3.getChain1(input)
            }

            override fun getChain2(input: T): Chain<N2> {
                val chainResult = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 11900)
                if (chainResult.isSupported) {
                    return chainResult.result as Chain<N2>
                }
                return this@MultiOptional3.getChain2(input)
            }

            override fun getChain3(input: T): Chain<N3> {
                val chainResult = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 11902)
                if (chainResult.isSupported) {
                    return chainResult.result as Chain<N3>
                }
                return this@MultiOptional3.getChain3(input)
            }

            override fun getChain4(input: T): Chain<N4> {
                val chainResult = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 11901)
                if (chainResult.isSupported) {
                    return chainResult.result as Chain<N4>
                }
                // As in append, the first map swaps whatever value arrives for the captured input
                // before block runs.
                return Chain.create<Flow>().map { value ->
                    val mapResult = PatchProxy.proxy(arrayOf<Any?>(this, value), this@MultiOptional3, changeQuickRedirect, false, 11898)
                    if (mapResult.isSupported) {
                        return@map mapResult.result as T
                    }
                    input
                }.join { value ->
                    val joinResult = PatchProxy.proxy(arrayOf<Any?>(this, value), this@MultiOptional3, changeQuickRedirect, false, 11899)
                    if (joinResult.isSupported) {
                        return@join joinResult.result as Chain<N4>
                    }
                    // block runs with the Flow receiver supplied by join and the input seeded by
                    // the preceding map.
                    return@join block(this, value)
                }
            }
        }
    }

    /**
     * Wraps a FlowStep over the Multi3 of the three results and delegates to combine(block).
     */
    fun <R> combine(step: FlowStep<MultiResult.Multi3<N1, N2, N3>, R>): Chain<R> = combine<R> { step.invoke(this, it) }

    /**
     * Produces the final chain: each value from originCn is expanded into three sub-chains, and
     * their results reach block together as one Multi3.
     */
    fun <R> combine(block: Flow.(MultiResult.Multi3<N1, N2, N3>) -> R): Chain<R> {
        val result = PatchProxy.proxy(arrayOf<Any?>(block), this, changeQuickRedirect, false, 11910)
        if (result.isSupported) {
            return result.result as Chain<R>
        }
        // The sub-chains are built inside join, so the factories run only after originCn emits,
        // and each time with that emitted input.
        return originCn.join { input ->
            val joinResult = PatchProxy.proxy(arrayOf<Any?>(this, input), this@MultiOptional3, changeQuickRedirect, false, 11906)
            if (joinResult.isSupported) {
                return@join joinResult.result as Chain<MultiResult.Multi3<N1, N2, N3>>
            }
            // The chains go in the order 1, 2, 3, matching the N1, N2, N3 type slots of Multi3.
            val chain = MultiChain<T, MultiResult.Multi3<N1, N2, N3>>(
                getChain1(input),
                getChain2(input),
                getChain3(input)
            )
            // Seeds a fresh chain with input and attaches the MultiChain through linkMap. The
            // chain this lambda returns is what join continues with, and the outer map then
            // applies block to its Multi3 result.
            Chain.create<Flow>().map { value ->
                val mapResult = PatchProxy.proxy(arrayOf<Any?>(this, value), this@MultiOptional3, changeQuickRedirect, false, 11905)
                if (mapResult.isSupported) {
                    return@map mapResult.result as T
                }
                input
            }.linkMap(chain)
        }.map(block)
    }
}
