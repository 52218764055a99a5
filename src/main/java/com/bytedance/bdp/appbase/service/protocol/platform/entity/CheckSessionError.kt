/*
 * Lists the two reasons a session check can fail: no session, or an expired one.
 */
package com.bytedance.bdp.appbase.service.protocol.platform.entity

enum class CheckSessionError {
    SESSION_IS_EMPTY,
    SESSION_IS_EXPIRED,
}
