package com.bytedance.android.update

/**
 * Assign an instance to UpdatePlugin.updateInfo before getUpdateConfig runs, since it
 * force-unwraps these fields.
 */
interface UpdateInfo {
    val versionCode: Int

    val notificationTitle: String
        get() = "下载通知"

    // A blank authority falls back to "${context.packageName}.update.fileprovider"
    val authority: String
        get() = ""

    val updateChannel: String
}
