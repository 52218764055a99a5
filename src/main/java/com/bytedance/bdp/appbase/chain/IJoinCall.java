package com.bytedance.bdp.appbase.chain;

/**
 * A step of a chain that continues with another chain.
 */
public interface IJoinCall<T, N> {
    Chain<N> call(T value, Flow flow) throws Throwable;
}
