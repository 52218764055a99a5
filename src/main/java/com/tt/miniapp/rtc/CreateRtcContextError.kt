/*
 * Reasons that creating an RTC context can fail, checked by the room-context API handler.
 */
package com.tt.miniapp.rtc

enum class CreateRtcContextError {
    /**
     * 重复创建 context
     */
    CREATE_CONTEXT_MORE_THAN_ONCE,

    /**
     * 不支持该功能
     */
    FEATURE_NOT_SUPPORT
}
