/*
 * Collects host, device, live device and bundle version data from the context services and returns
 * it as one system-info result. `handleApi` first normalizes the OS version string, then builds
 * two JSON objects: one for the device score and one for the safe area. It feeds these, together
 * with the raw fields, into `SystemInfoBuilder`. Its `json` output is wrapped by `buildOkResult`.
 * Each call reads the services anew, so the live values reflect the moment of the call.
 */
package com.bytedance.bdp.api.generalinfo

import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceInfoService
import com.bytedance.bdp.appbase.service.protocol.device.RegularDeviceInfo
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.cpapi.handler2.SystemInfoApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.util.Locale

class GetSystemInfoApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    SystemInfoApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        // When the proxy call reports `isSupported`, its result is returned as the callback data
        // and none of the service lookups below run.
        PatchProxy.proxy(arrayOf(apiInvokeInfo), this, changeQuickRedirect, false, 17194).let { if (it.isSupported) return it.result as ApiCallbackData }
        val hostInfoService = context.getService(HostInfoService::class.java)
        val deviceInfoService = context.getService(DeviceInfoService::class.java)
        val versionInfo = context.getService(MiniAppBaseBundleService::class.java).versionInfo
        val regularHostAppInfo=hostInfoService.regularHostAppInfo
        val deviceInfo: RegularDeviceInfo = deviceInfoService.regularDeviceInfo
        val realtimeDeviceInfo = deviceInfoService.realtimeDeviceInfo

        var system = deviceInfo.osVersion
        if (!system.isNullOrEmpty()) {
            // The trim drops every leading or trailing char whose code is at most a space, control
            // chars included. A null or empty version skips this block and is passed on unchanged.
            system = system.trim { it <= ' ' }
            // Prefix the OS name unless the version already starts with "android"
            if (!system.lowercase(Locale.ROOT).startsWith("android")) {
                // For example, `osName` "Android" with version " 10 " becomes "Android 10", while
                // "android 12" is kept as it is, since the check ignores case.
                system = deviceInfo.osName + " " + system
            }
        }

        val screenInfo = realtimeDeviceInfo.screenInfo
        val score = realtimeDeviceInfo.deviceScore
        val safeArea = screenInfo.safeArea

        // Each raw score is stored first. The checks below then put -1 under the same key only
        // when a score is exactly 0.0, so cpu 0.0 is reported as -1 while 0.01 stays 0.01.
        val deviceScoreStr = SandboxJsonObject()
            .put("cpu", score.cpu).put("gpu", score.gpu)
            .put("memory", score.memory).put("overall", score.overall)
        // Zero scores are reported as -1
        if (score.cpu==0.0) deviceScoreStr.put("cpu",-1)
        if (score.gpu==0.0) deviceScoreStr.put("gpu",-1)
        if (score.memory==0.0) deviceScoreStr.put("memory",-1)
        if (score.overall==0.0) deviceScoreStr.put("overall",-1)
        // The safe area is turned into a JSON string here, as the device score is at
        // `setDeviceScore`.
        val safeAreaStr = SandboxJsonObject().put("left", safeArea.left).put("right", safeArea.right)
            .put("top", safeArea.top).put("bottom", safeArea.bottom).put("width", safeArea.width)
            .put("height", safeArea.height).toJson()

        // `system` may still be null or empty here, while `platform` always gets the raw `osName`.
        return buildOkResult(SystemInfoBuilder.create()
            .setSystem(system)
            .setPlatform(deviceInfo.osName)
            .setBrand(deviceInfo.brand)
            .setModel(deviceInfo.model)
            .setVersion(regularHostAppInfo.officialAppVersion)
            .setAppName(regularHostAppInfo.appName)
            .setNativeSdkVersion(MiniAppVersionHelper.getMiniAppSdkVersion())
            .setSdkVersion(versionInfo.externalVersionStr)
            .setSdkUpdateVersion(versionInfo.updateVersionStr)
            .setScreenWidth(screenInfo.screenWidth)
            .setScreenHeight(screenInfo.screenHeight)
            .setWindowWidth(screenInfo.windowWidth)
            .setWindowHeight(screenInfo.windowHeight)
            .setStatusBarHeight(screenInfo.statusBarHeight)
            .setSafeArea(safeAreaStr)
            .setPixelRatio(screenInfo.pixelRatio)
            .setFontSizeSetting(screenInfo.fontSizeSetting)
            .setBattery(realtimeDeviceInfo.battery)
            .setWifiSignal(realtimeDeviceInfo.wifiSignal)
            .setLanguage(realtimeDeviceInfo.language)
            .setDeviceScore(deviceScoreStr.toJson())
            .json
        )
    }


    /**
     * Read by `handleApi` before it does any work.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
