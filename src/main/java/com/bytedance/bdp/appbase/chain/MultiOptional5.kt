/*
 * Last stage of the append series: it holds five per-value branch factories and offers only
 * combine, with no further append.
 */
package com.bytedance.bdp.appbase.chain

abstract class MultiOptional5<T, N1, N2, N3, N4, N5>(
    @JvmField val originCn: Chain<T>
) {


    abstract fun getChain1(value: T): Chain<N1>

    abstract fun getChain2(value: T): Chain<N2>

    abstract fun getChain3(value: T): Chain<N3>

    abstract fun getChain4(value: T): Chain<N4>

    abstract fun getChain5(value: T): Chain<N5>

    /**
     * As in MultiOptional4, branches are rebuilt per origin value inside join, fed from a chain
     * seeded with that value, and block maps the Multi5.
     */
    fun <R> combine(block: Flow.(multi: MultiResult.Multi5<N1?, N2?, N3?, N4?, N5?>) -> R): Chain<R> =
        originCn.join { value ->
            val chain =
                MultiChain<T, MultiResult.Multi5<N1?, N2?, N3?, N4?, N5?>>(getChain1(value), getChain2(value), getChain3(value), getChain4(value), getChain5(value))
            Chain.create<T>().map { value }
                .linkMap(chain)
        }.map(block)


}
