package com.bytedance.bdp.appbase.chain;

/**
 * A folding step: continues with a chain built from the value and what has accumulated, or ends the fold with null.
 */
public interface IFoldJoinCall<T, N, C> {
    Chain<N> call(T value, Accumulate<C> accumulate, Flow flow) throws Throwable;
}
