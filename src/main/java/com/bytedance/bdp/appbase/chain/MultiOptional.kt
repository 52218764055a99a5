/*
 * Builds the first of several per-input chains: each append or appendJoin overload returns a
 * MultiOptional1 whose getChain1 creates, on each call, a new Chain that starts from the given
 * input and runs one step on it. The ICnCall, IJoinCall and FlowStep overloads only wrap their
 * argument into a Flow-receiver lambda, passing the step's Flow receiver on as this.
 */
package com.bytedance.bdp.appbase.chain

class MultiOptional<T> constructor(@JvmField val originCn:Chain<T>) {

    fun <N1> append(call: ICnCall<T, N1>): MultiOptional1<T, N1> {
        return append { input ->
            call.call(input, this)
        }
    }


    fun <N1> appendJoin(call: IJoinCall<T, N1>): MultiOptional1<T, N1> {
        return appendJoin { input ->
            call.call(input, this)
        }
    }

    fun <N1> append(step: FlowStep<T, N1>): MultiOptional1<T, N1> = append<N1> { step.invoke(this, it) }

    /**
     * The block is only captured here; it runs when getChain1 is called, once for each chain
     * built.
     */
    fun <N1> append(block: Flow.(T) -> N1): MultiOptional1<T, N1> {
        return object : MultiOptional1<T, N1>(originCn) {
            // Seeds a fresh chain with the input, then maps it through the block.
            override fun getChain1(input:T): Chain<N1> {
                return Chain.create<T>().map { _, _ ->
                    input
                }.map { data ->
                    block.invoke(this, data)
                }
            }

        }
    }

    fun <N1> appendJoin(step: FlowStep<T, Chain<N1>>): MultiOptional1<T, N1> = appendJoin<N1> { step.invoke(this, it) }

    fun <N1> appendJoin(block: Flow.(T) -> Chain<N1>): MultiOptional1<T, N1> {
        return object : MultiOptional1<T, N1>(originCn) {
            // Seeds a fresh chain with the input, then joins the chain built by the block.
            override fun getChain1(input:T): Chain<N1> {
                return Chain.create<T>().map { _, _ ->
                  input
                }.join { data ->
                    block.invoke(this, data)
                }
            }

        }
    }

}
