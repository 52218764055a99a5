/*
 * Builds the JSON environment objects handed to the JavaScript side of a mini app. initEnv gathers
 * device, host and SDK details that depend only on the process and the base bundle model.
 * runtimeEnv gathers debug, trace and app details that come from services of one app context. Each
 * method returns a fresh object with fixed top-level keys ("deviceInfo", "hostInfo", "sdkInfo", or
 * "sdkInfo", "appInfo"). Neither method keeps state between calls.
 */
package com.tt.miniapp.jsbridge

import android.os.Build
import com.bytedance.bdp.api.helper.AppInfoHelper
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleModel
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.business.debug.contextservice.SwitchManager
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.language.LocaleManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.he.jsbinding.JsEngine
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import org.json.JSONObject

object V8Env {

    private const val TAG = "V8Env"
    /**
     * Read from settings on first access only and cached for the process lifetime, with 0 when the
     * setting is absent.
     */
    val envAb: Int by lazy {
        SettingsDAO.getInt(BdpBaseApp.getApplication(), 0, Settings.BDP_ENV_CONFIG, Settings.BdpEnvConfig.ENV_AB)
    }

    fun initEnv(model: MiniAppBaseBundleModel): JSONObject {
        val app = BdpBaseApp.getApplication()

        // device info
        val deviceJSON = JSONObject()
        // Device pixel ratio, reported as-is so the JS side can convert between physical pixels
        // and its own units.
        val ppi = DevicesUtil.getPixelRadio(app)
        deviceJSON.put("brand", Build.BRAND)
        deviceJSON.put("model", Build.MODEL)
        deviceJSON.put("did", BdpAppInfoUtil.getInstance().getDeviceId())
        deviceJSON.put("pixelRatio", ppi)
        deviceJSON.put("platform", "android")
        deviceJSON.put("system", Build.VERSION.RELEASE)
        // 多语言支持
        val locale = LocaleManager.getInst().getCurrentLocale(app)
        // With a null locale, put stores null, and org.json's put removes the key, so "lang" is
        // missing rather than null.
        deviceJSON.put("lang", locale?.language)
        // The status bar height is converted from pixels to dip so it uses the same units as the
        // JS layout.
        deviceJSON.put("statusBarHeight", UIUtils.px2dip(app, DevicesUtil.getStatusBarHeight(app)))

        // host info
        val hostJSON = JSONObject()
        // The cast fails with an exception if the lookup gives null, so a missing host info
        // service aborts the whole env build.
        val hostApi = BdpManager.getInst().getService(BdpInfoService::class.java) as BdpInfoService
        val hostInfo = hostApi.getHostInfo()
        hostJSON.put("appName", hostInfo.appName)
        hostJSON.put("version", hostInfo.versionCode)
        hostJSON.put("aid", hostInfo.getAppId())
        hostJSON.put("channel", hostInfo.channel)

        // sdk info
        val sdkJSON = JSONObject()
        sdkJSON.put("nativeSDKVersion", MiniAppVersionHelper.getMiniAppSdkVersion())
        // The base bundle's version string, while nativeSDKVersion above is the SDK version of the
        // native side.
        sdkJSON.put("sdkVersion", model.versionInfo.updateVersionStr)

        val envJSON = JSONObject()
        envJSON.put("deviceInfo", deviceJSON)
        envJSON.put("hostInfo", hostJSON)
        envJSON.put("sdkInfo", sdkJSON)
        return envJSON
    }

    fun runtimeEnv(context: BdpAppContext): JSONObject {
        val sdkJSON = JSONObject()
        sdkJSON.put("debug", context.getService(SwitchManager::class.java).isVConsoleSwitchOn)
        // True only when the active JS engine is V8.
        sdkJSON.put("isArrayBufferSupport", JsEngine.type === JsEngine.Type.V8)
        val enableTraceFlag = context.getService(MpTimeLineReporterService::class.java).isJsEnableTrace
        // Sent as the number 1 or 0 rather than a boolean.
        sdkJSON.put("trace", if (enableTraceFlag) 1 else 0)
        sdkJSON.put("tmaDynamicConfig", SettingsDAO.getJSONObject(context.applicationContext, Settings.TT_TMA_DYNAMIC_CONFIG))

        val appJSON = JSONObject()
        appJSON.put("appId", context.appInfo.appId)
        // When the ext JSON cannot be parsed or is absent, an empty object is sent, so "extConfig"
        // is always present.
        val extConfig = AppInfoHelper.parseExtJson(context.appInfo) ?: JSONObject()
        appJSON.put("extConfig", extConfig)
        // Any failure to get the start time, including the service lookup and a context not yet
        // started (a launch the main process prepared ahead of its screen), gives -1 instead of
        // failing the whole env build.
        val startUpTime = try {
            context.getService(MiniAppStatusService::class.java).getStartUpTimeMs()!!
        } catch (e: Throwable) {
            -1
        }

        appJSON.put("appStartTime", startUpTime)
        // The mini app's own version from its app info.
        appJSON.put("mpVersion", context.appInfo.version)


        val envJSON = JSONObject()
        envJSON.put("sdkInfo", sdkJSON)
        envJSON.put("appInfo", appJSON)

        return envJSON
    }
}
