package com.bytedance.bdp.appbase.service.protocol.host

/** The user signed in to the host app (isLogin false when nobody is). */
class HostAppUserInfo(
    val userId: String?,
    secUid: String?,
    val sessionId: String?,
    val isLogin: Boolean
) {
    val secUserId: String? = secUid
}
