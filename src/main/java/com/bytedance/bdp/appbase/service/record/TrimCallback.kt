/*
 * Trim listener in which success yields a file path and a nullable Int size, and failures yield a
 * typed reason or a Throwable.
 */
package com.bytedance.bdp.appbase.service.record

interface TrimCallback {

    fun onSucceed(filePath: String, size: Int?)

    fun onFailed(type: CallbackType, errMsg: String)

    fun onError(t: Throwable)

    enum class CallbackType {
        ILLEGAL_TRIM_PARAM,
        ILLEGAL_VIDEO_PATH_PARAM,
        ILLEGAL_RANGE_PARAM,
        INTERNAL_ERROR,
        SUCCESS,
        EXCEPTION
    }
}
