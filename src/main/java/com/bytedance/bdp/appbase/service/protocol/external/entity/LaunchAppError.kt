package com.bytedance.bdp.appbase.service.protocol.external.entity

/** Why another app could not be launched. */
enum class LaunchAppError {
    USER_CANCEL,
    LAUNCH_FAILED,
    NEED_UPDATE,
    NO_SUCH_APP
}
