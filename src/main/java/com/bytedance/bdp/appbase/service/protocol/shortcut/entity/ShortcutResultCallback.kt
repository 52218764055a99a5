/*
 * Reports shortcut outcomes: onSuccess carries install and update flags, onFail an error kind, and
 * either argument may be null.
 */
package com.bytedance.bdp.appbase.service.protocol.shortcut.entity

interface ShortcutResultCallback {
    fun onSuccess(shortcutInfo: ShortcutInfo?)
    fun onFail(errorCode: ShortcutError?)

    data class ShortcutInfo(val isInstalled: Boolean, val isNeedUpdate: Boolean)
    enum class ShortcutError {
        PERMISSION_DENY, FEATURE_UNSUPPORTED, TIMEOUT, FAIL, UPDATE_DENY
    }
}
