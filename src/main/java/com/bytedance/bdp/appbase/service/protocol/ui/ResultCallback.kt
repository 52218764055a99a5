package com.bytedance.bdp.appbase.service.protocol.ui

/** The end of a title bar / tab bar change: done, or an error code with its message. */
interface ResultCallback {
    fun onSucceed()

    fun onFailed(errorCode: Int, extraMsg: String)
}
