package com.bytedance.bdp.appbase.service.protocol.ime

/** The end of a keyboard operation: done, or why it failed. */
interface ResultCallback {
    fun onSucceed()

    fun onFailed(errorMsg: String)
}
