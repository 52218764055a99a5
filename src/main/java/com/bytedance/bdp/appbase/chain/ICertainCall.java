package com.bytedance.bdp.appbase.chain;

/**
 * A step that runs whatever happened before: it gets the value, or the error when a step failed.
 */
public interface ICertainCall<T, R> {
    R call(T value, Throwable error, Flow flow) throws Throwable;
}
