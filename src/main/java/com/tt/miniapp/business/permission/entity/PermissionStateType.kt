/*
 * Declares the three constant states a permission entry can take.
 */
package com.tt.miniapp.business.permission.entity

enum class PermissionStateType {
    REQUIRED,
    DEFAULT_CHOSEN,
    DEFAULT_NOT_CHOSEN,
}
