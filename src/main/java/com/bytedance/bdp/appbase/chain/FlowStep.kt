package com.bytedance.bdp.appbase.chain

/**
 * A chain step written with the flow as its first argument, { flow, value -> }, next to the
 * receiver form { value -> }; the step functions that take it run it with the step's flow.
 */
fun interface FlowStep<R, N> {
    fun invoke(flow: Flow, value: R): N
}

/** The two-argument form of a [Chain.certain] step: { flow, value, throwable -> }. */
fun interface FlowCertainStep<R, N> {
    fun invoke(flow: Flow, value: R, throwable: Throwable?): N
}
