package com.tt.miniapp.rtc

/** The outcome of joining an RTC room: success, or an error code and message. */
interface JoinRtcRoomListener {
    fun onSuccess()

    fun onFail(errorCode: Int, errMsg: String)
}
