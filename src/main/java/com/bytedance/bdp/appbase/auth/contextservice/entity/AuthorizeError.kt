package com.bytedance.bdp.appbase.auth.contextservice.entity

/** Why a permission request failed before the user was asked. */
enum class AuthorizeError {
    EMPTY_AUTH_LIST,
    NOT_LOGIN,
    TYPE_MIXED
}
