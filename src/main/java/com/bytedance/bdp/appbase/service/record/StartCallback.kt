/*
 * Listener for starting a recording that gets success, a typed failure with a message, or a thrown
 * error.
 */
package com.bytedance.bdp.appbase.service.record

interface StartCallback {

    fun onSucceed()

    fun onFailed(type: CallbackType, errMsg: String)

    fun onError(t: Throwable)

    enum class CallbackType {
        ILLEGAL_RECORDABLE_PARAM,
        NO_RECORD_PERMISSION,
        HAS_START_RECORD,
        ILLEGAL_VIDEO_PATH,
        NOT_READY_RECORD,
        INTERNAL_ERROR,
        SUCCESS,
        EXCEPTION
    }
}
