package com.bytedance.bdp.appbase.chain;

/**
 * A step of a chain: turns the value into the next one.
 */
public interface ICnCall<T, R> {
    R call(T value, Flow flow) throws Throwable;
}
