/*
 * Listener for stopping a recording whose success delivers a file path and an Int duration, and
 * whose failures arrive typed or as a Throwable.
 */
package com.bytedance.bdp.appbase.service.record

interface StopCallback {

    fun onSucceed(
            filePath: String,
            duration: Int
    )

    fun onFailed(type: CallbackType, errMsg: String)

    fun onError(t: Throwable)

    enum class CallbackType {
        NO_RECORD_PERMISSION,
        NOT_START_RECORD,
        INTERNAL_ERROR,
        SUCCESS,
        EXCEPTION
    }
}
