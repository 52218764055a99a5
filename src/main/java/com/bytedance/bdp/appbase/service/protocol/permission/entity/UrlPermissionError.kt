package com.bytedance.bdp.appbase.service.protocol.permission.entity

/** Why a URL may not be requested: unparsable, a protocol other than the type's, or a domain off the list. */
enum class UrlPermissionError {
    INVALID_URL,
    PROTOCOL_ERROR,
    INVALID_DOMAIN
}
