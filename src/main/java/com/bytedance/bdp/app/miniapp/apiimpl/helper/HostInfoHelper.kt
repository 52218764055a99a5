/*
 * Builds a flat map of host app, user and device details from the app context's HostInfoService
 * and DeviceInfoService. Each nullable string field is replaced by an empty string, so those keys
 * always carry a string. isLogin, osVersion and devicePlatform are stored as the services return
 * them.
 */
package com.bytedance.bdp.app.miniapp.apiimpl.helper

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.device.DeviceInfoService
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object HostInfoHelper {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Returns a new map on each call and caches nothing, so every value is read from the services
     * at call time.
     */
    fun getHostInfo(appContext: BdpAppContext): HashMap<String, Any> {
        val result = PatchProxy.proxy(arrayOf(appContext), this, changeQuickRedirect, false,
                        8865)
        if (result.isSupported) {
            return result.result as HashMap<String, Any>
        }

        val hostInfoService = appContext.getService(
                HostInfoService::class.java)
        val deviceInfoService = appContext.getService(
                DeviceInfoService::class.java)
        val hostAppInfo = hostInfoService.regularHostAppInfo
        val hostUserInfo = hostInfoService.hostAppUserInfo
        val deviceRegularInfo = deviceInfoService.regularDeviceInfo
        // The device id comes from the realtime device info, while the OS version and OS name come
        // from the regular device info.
        val deviceUserInfo = deviceInfoService.realtimeDeviceInfo
        return hashMapOf(
                "aid" to (hostAppInfo.appId ?: ""),
                "channel" to (hostAppInfo.channel ?: ""),
                "version" to (hostAppInfo.versionCode ?: ""),
                "updateVersion" to (hostAppInfo.updateVersionCode ?: ""),
                "uid" to (hostUserInfo.userId ?: ""),
                "isLogin" to hostUserInfo.isLogin,
                "did" to (deviceUserInfo.deviceId ?: ""),
                "osVersion" to deviceRegularInfo.osVersion,
                "hostSession" to (hostUserInfo.sessionId ?: ""),
                "devicePlatform" to deviceRegularInfo.osName
        )
    }
}
