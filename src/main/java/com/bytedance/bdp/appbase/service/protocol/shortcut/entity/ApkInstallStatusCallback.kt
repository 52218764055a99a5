package com.bytedance.bdp.appbase.service.protocol.shortcut.entity

/** The install status of the mini program's desktop apk (the ShortcutService status codes). */
interface ApkInstallStatusCallback {
    fun onResult(status: Int)

    companion object {
        /** A status as the text reported in the app log. */
        @JvmStatic
        fun getStatusValue(status: Int): String = when (status) {
            0 -> "permission_denied"
            1 -> "switch_off_not_installed"
            2 -> "download_fail"
            3 -> "user_cancel"
            5 -> "install_success"
            7 -> "request_invalid"
            8 -> "feature_unsupported"
            9 -> "installed"
            10 -> "not_installed"
            11 -> "need_update"
            12 -> "request_info_fail"
            15 -> "apk_already_installed"
            else -> "status_$status"
        }
    }
}
