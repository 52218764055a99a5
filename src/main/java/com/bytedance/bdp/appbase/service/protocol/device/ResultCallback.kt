package com.bytedance.bdp.appbase.service.protocol.device

/** The end of a device setting change: done, or why it failed. */
interface ResultCallback {
    fun onSucceed()

    fun onFailed(errMsg: String)
}
