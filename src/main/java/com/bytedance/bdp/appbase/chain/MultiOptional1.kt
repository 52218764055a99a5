/*
 * Holds a first per-input chain and adds a second, returning a MultiOptional2 that keeps getChain1
 * by delegating to this instance and defines getChain2 from the new step. Both chains are built
 * from the same input T, so the second step never sees the first chain's N1 result. As in
 * MultiOptional, the interface and FlowStep overloads just wrap their argument into a
 * Flow-receiver lambda, and each getChain call builds a new chain.
 */
package com.bytedance.bdp.appbase.chain

abstract class MultiOptional1<T, N1> constructor(@JvmField val originCn:Chain<T>) {

    abstract fun getChain1(input:T): Chain<N1>

    fun <N2> append(call: ICnCall<T, N2>): MultiOptional2<T, N1, N2> {
        return append { input ->
            call.call(input, this)
        }
    }


    fun <N2> appendJoin(call: IJoinCall<T, N2>): MultiOptional2<T, N1, N2> {
        return appendJoin { input ->
            call.call(input, this)
        }
    }

    fun <N2> append(step: FlowStep<T, N2>): MultiOptional2<T, N1, N2> = append<N2> { step.invoke(this, it) }

    fun <N2> append(block: Flow.(T) -> N2): MultiOptional2<T, N1, N2> {
        return object : MultiOptional2<T, N1, N2>(originCn) {
            override fun getChain1(input:T): Chain<N1> {
                // The qualified this@MultiOptional1 is required: a bare getChain1 call would
                // resolve to this override and recurse forever.
                return  this@MultiOptional1.getChain1(input)
            }

            // Seeds a fresh chain with the input, then maps it through the block.
            override fun getChain2(input:T): Chain<N2> {
                return Chain.create<T>().map { _, _ ->
                    input
                }.map { data ->
                    block.invoke(this, data)
                }
            }

        }
    }

    fun <N2> appendJoin(step: FlowStep<T, Chain<N2>>): MultiOptional2<T, N1, N2> = appendJoin<N2> { step.invoke(this, it) }

    fun <N2> appendJoin(block: Flow.(T) -> Chain<N2>): MultiOptional2<T, N1, N2> {
        return object : MultiOptional2<T, N1, N2>(originCn) {
            override fun getChain1(input: T): Chain<N1> {
              return  this@MultiOptional1.getChain1(input)
            }

            // Seeds a fresh chain with the input, then joins the chain built by the block.
            override fun getChain2(input:T): Chain<N2> {
                return Chain.create<T>().map { _, _ ->
                    input
                }.join { data ->
                    block.invoke(this, data)
                }
            }

        }
    }

}
