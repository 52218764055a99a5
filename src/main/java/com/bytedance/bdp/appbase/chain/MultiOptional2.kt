/*
 * Builds a two-branch fan-out over a source chain, where getChain1 and getChain2 create chains
 * from each value originCn produces. append and appendJoin grow this into a MultiOptional3 that
 * reuses both factories and adds a third chain seeded with the same input. combine joins originCn
 * with a MultiChain of both branches and passes their paired Multi2 result to a caller block.
 */
package com.bytedance.bdp.appbase.chain

abstract class MultiOptional2<T, N1, N2>(val originCn: Chain<T>) {

    abstract fun getChain1(origin: T): Chain<N1>
    abstract fun getChain2(origin: T): Chain<N2>


    fun <N3> append(call: ICnCall<T, N3>) = let {
        append({ t: T ->
            call.call(t, this)
        })
    }

    fun <N3> appendJoin(call: IJoinCall<T, N3>) = let {
        appendJoin({ t: T ->
            call.call(t, this)
        })
    }

    fun <N3> append(step: FlowStep<T, N3>): MultiOptional3<T, N1, N2, N3> = append<N3> { step.invoke(this, it) }

    /**
     * The returned object delegates the first two chains back to this instance, so repeated
     * appends keep the earlier factories and only add one more.
     */
    fun <N3> append(block: Flow.(T) -> N3): MultiOptional3<T, N1, N2, N3> {

        return object : MultiOptional3<T, N1, N2, N3>(originCn) {
            override fun getChain1(origin: T): Chain<N1> {
                return this@MultiOptional2.getChain1(origin)
            }

            override fun getChain2(origin: T): Chain<N2> {
                return this@MultiOptional2.getChain2(origin)
            }

            override fun getChain3(origin: T): Chain<N3> {
                // The seed map ignores its arguments and emits origin, so the added chain starts
                // from the same input as the first two.
                return Chain.create<T>().map { _, _ ->
                    origin
                }.map(block)
            }

        }
    }

    fun <N3> appendJoin(step: FlowStep<T, Chain<N3>>): MultiOptional3<T, N1, N2, N3> = appendJoin<N3> { step.invoke(this, it) }

    fun <N3> appendJoin(
        block: Flow.(T) -> Chain<N3>
    ): MultiOptional3<T, N1, N2, N3> {

        return object : MultiOptional3<T, N1, N2, N3>(originCn) {
            override fun getChain1(origin: T): Chain<N1> {
                return this@MultiOptional2.getChain1(origin)
            }

            override fun getChain2(origin: T): Chain<N2> {
                return this@MultiOptional2.getChain2(origin)
            }

            override fun getChain3(origin: T): Chain<N3> {
                // Unlike append, join takes the Chain returned by block and uses its result, so N3
                // is that chain's value and not the chain itself.
                return Chain.create<T>().map { _, _ ->
                    origin
                }.join(block)
            }

        }
    }

    fun <R> combine(step: FlowStep<MultiResult.Multi2<N1, N2>, R>): Chain<R> = combine<R> { step.invoke(this, it) }

    fun <R> combine(block: Flow.(MultiResult.Multi2<N1, N2>) -> R): Chain<R> {

        // Both branch chains are built inside join, once for each value originCn emits.
        return originCn.join { t ->
            val chain1 = getChain1(t)
            val chain2 = getChain2(t)

            val multiChain = MultiChain<T, MultiResult.Multi2<N1, N2>>(chain1, chain2)


            // Runs both chains for the same input and gathers their results
            val combineChain = Chain.create<T>().map { _, _ ->
                t
            }.linkMap(multiChain)

            // This is returned from join, so block receives the Multi2 that multiChain produces.
            combineChain
        }.map(block)
    }

}
