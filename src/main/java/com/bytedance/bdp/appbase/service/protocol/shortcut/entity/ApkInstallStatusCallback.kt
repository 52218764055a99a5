package com.bytedance.bdp.appbase.service.protocol.shortcut.entity

/** The install status of the mini program's desktop apk (the ShortcutService status codes). */
interface ApkInstallStatusCallback {
    fun onResult(status: Int)
}
