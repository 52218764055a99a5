/*
 * Names an app to launch by display name and package, with an optional download URL.
 */
package com.bytedance.bdp.appbase.service.protocol.external.entity

data class LaunchAppConfig(
    @JvmField val appName: String,
    @JvmField val appPackage: String,
    @JvmField val appDownloadUrl: String?,
)
