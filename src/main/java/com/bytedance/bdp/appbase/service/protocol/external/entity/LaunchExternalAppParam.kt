/*
 * Bundles one launch request. Package name and scheme are required; the app name defaults to
 * empty, both flags default to false and the download URL defaults to null.
 */
package com.bytedance.bdp.appbase.service.protocol.external.entity

data class LaunchExternalAppParam(
    @JvmField val packageName: String,
    @JvmField val appName: String = "",
    @JvmField val launchScheme: String,
    @JvmField val downloadIfNotInstall: Boolean = false,
    @JvmField val downloadUrl: String? = null,
    @JvmField val showDialog: Boolean = false
)
