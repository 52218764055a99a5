package com.android.ttcjpaysdk.base.h5.bridge

import com.bytedance.sdk.bridge.c.d_2

/**
 * Bridge calls whose answer comes from another screen (ttcjpay.facepp), kept by method name until
 * that screen answers.
 */
object JsbCallbackHolder {
    private val callbacks = HashMap<String, d_2>()

    fun saveCallback(method: String, context: d_2) {
        callbacks[method] = context
    }

    fun takeCallback(method: String): d_2? = callbacks.remove(method)
}
