package com.bytedance.bdp.core.netapi.user.request

/**
 * Input of the mini-program platform login: the host session, sent as a header when present.
 */
class LoginMiniAppParams(@JvmField var hostSessionId: String? = null) {
    /** The validation message; null means the params may be sent (nothing is required). */
    val tips: String?
        get() = null
}
