package com.android.ttcjpaysdk.base.network

/** A cashier request's answer, parsed: the model on success, else the server's (or the network's) code and message. */
interface EngineInstance<T> {
    fun onSuccess(data: T)

    fun onFailure(code: String, msg: String)
}
