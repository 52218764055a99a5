package com.bytedance.bdp.appbase.netapi.base

/**
 * Receives the result of an asynchronous platform request.
 */
interface RequestCallback<T> {
    fun onResult(result: NetResult<T>)
}
