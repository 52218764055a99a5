package com.bytedance.bdp.appbase.service.protocol.host

/** The host app's identity: its id, name, channel and versions (the host's own version name too). */
class RegularHostAppInfo(
    appID: String?,
    val appName: String?,
    val channel: String?,
    val versionCode: String?,
    val updateVersionCode: String?,
    versionName: String?
) {
    val appId: String? = appID
    val officialAppVersion: String? = versionName
}
