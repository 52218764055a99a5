/*
 * Fans the value of one origin chain out to four branch chains, each built from that value by a
 * getChainN factory, and merges their results. append and appendJoin keep these factories and add
 * a fifth in a MultiOptional5, while combine runs the origin, feeds its value to the branches and
 * hands the merged result to a block.
 */
package com.bytedance.bdp.appbase.chain

abstract class MultiOptional4<T, N1, N2, N3, N4>(
    @JvmField val originCn: Chain<T>
) {

    abstract fun getChain1(value: T): Chain<N1>

    abstract fun getChain2(value: T): Chain<N2>

    abstract fun getChain3(value: T): Chain<N3>

    abstract fun getChain4(value: T): Chain<N4>

    /**
     * Adapts the interface form to the lambda overload below by passing the lambda's Flow receiver
     * as block.call's second argument; appendJoin does the same for IJoinCall.
     */
    fun <N5> append(block: ICnCall<T, N5>): MultiOptional5<T, N1, N2, N3, N4, N5> {
        return append { value -> block.call(value, this) }
    }

    fun <N5> appendJoin(block: IJoinCall<T, N5>): MultiOptional5<T, N1, N2, N3, N4, N5> {
        return appendJoin { value -> block.call(value, this) }
    }

    /**
     * Branches one to four forward to this instance; the fifth is a new chain on each getChain5
     * call, whose first step emits the given value so block runs on it.
     */
    fun <N5> append(block: Flow.(value: T) -> N5): MultiOptional5<T, N1, N2, N3, N4, N5> {
        return object : MultiOptional5<T, N1, N2, N3, N4, N5>(originCn) {
            override fun getChain1(value: T): Chain<N1> {
                return this@MultiOptional4.getChain1(value)
            }

            override fun getChain2(value: T): Chain<N2> {
                return this@MultiOptional4.getChain2(value)
            }

            override fun getChain3(value: T): Chain<N3> {
                return this@MultiOptional4.getChain3(value)
            }

            override fun getChain4(value: T): Chain<N4> {
                return this@MultiOptional4.getChain4(value)
            }

            override fun getChain5(value: T): Chain<N5> {
                return Chain.create<T>()
                    .map { value }
                    .map(block)
            }
        }

    }

    /**
     * Same as append, except block returns a Chain, so it is spliced in with join instead of map.
     */
    fun <N5> appendJoin(block: Flow.(value: T) -> Chain<N5>): MultiOptional5<T, N1, N2, N3, N4, N5> {
        return object : MultiOptional5<T, N1, N2, N3, N4, N5>(originCn) {
            override fun getChain1(value: T): Chain<N1> {
                return this@MultiOptional4.getChain1(value)
            }

            override fun getChain2(value: T): Chain<N2> {
                return this@MultiOptional4.getChain2(value)
            }

            override fun getChain3(value: T): Chain<N3> {
                return this@MultiOptional4.getChain3(value)
            }

            override fun getChain4(value: T): Chain<N4> {
                return this@MultiOptional4.getChain4(value)
            }

            override fun getChain5(value: T): Chain<N5> {
                return Chain.create<T>()
                    .map { value }
                    .join { block(it) }
            }
        }
    }

    /**
     * The branch chains are built inside join, so they are made again for every origin value; a
     * chain seeded with that value is linked into the MultiChain, and block maps its Multi4 of
     * nullable results.
     */
    fun <R> combine(block: Flow.(multi: MultiResult.Multi4<N1?, N2?, N3?, N4?>) -> R): Chain<R> =
        originCn.join { value ->
            val chain = MultiChain<T, MultiResult.Multi4<N1?, N2?, N3?, N4?>>(getChain1(value), getChain2(value), getChain3(value), getChain4(value))
            Chain.create<T>().map { value }.linkMap(chain)
        }.map(block)
}
