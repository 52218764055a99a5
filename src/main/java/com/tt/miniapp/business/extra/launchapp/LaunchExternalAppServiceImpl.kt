/*
 * Implements the mini app's external-app launch service. It decides whether launching, or
 * downloading when the app is not installed, is allowed; it also builds a launch scheme, reads an
 * installed app's manifest metadata, and hands the actual launch to a lazily created
 * LaunchAppStrategyManager. Permission flags come from the app's meta info, while the app name,
 * package and download URL come from the app config. The scene checks compare the current scene
 * with allow and gray lists from the suffix meta service. Their results stay in two fields between
 * calls, so a gray-listed scene keeps the last decision. launchExternalApp turns each strategy
 * ResultType into an ExtendOperateResult for the listener.
 */
package com.tt.miniapp.business.extra.launchapp

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.appbase.context.service.operate.ExtendOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.service.protocol.external.LaunchExternalAppService
import com.bytedance.bdp.appbase.service.protocol.external.entity.ExternalAppInfo
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchAppConfig
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchAppError
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchExternalAppParam
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.business.extra.launchapp.manager.LaunchAppStrategyManager
import com.tt.miniapp.business.extra.launchapp.manager.LaunchAppStrategyManager.ResultCallback
import com.tt.miniapp.business.extra.launchapp.manager.LaunchAppStrategyManager.ResultType
import com.tt.miniapp.service.suffixmeta.SuffixMetaServiceInterface
import com.tt.miniapp.util.ToolUtils
import org.json.JSONObject

class LaunchExternalAppServiceImpl(val miniAppContext: MiniAppContext) :
        LaunchExternalAppService(miniAppContext) {
    /**
     * Built on first access through getmStrategyManager, so no manager exists until a launch gets
     * past the activity check.
     */
    private val mStrategyManagerLazy = lazy {
        LaunchAppStrategyManager(miniAppContext)
    }

    private fun getmStrategyManager(): LaunchAppStrategyManager {
        // Most methods here start with this same check: when PatchProxy.proxy reports isSupported,
        // its result is returned (or nothing, for Unit methods) and the rest of the body is
        // skipped.
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70393)
        if (patchProxy.isSupported)
            return patchProxy.result as LaunchAppStrategyManager
        return mStrategyManagerLazy.value
    }
    /**
     * Starts false and is written only by isSceneValid. It is left unchanged for a gray-listed
     * scene or when no scene config is available.
     */
    private var mLaunchAppSceneValid = false

    /**
     * Download counterpart of mLaunchAppSceneValid, written only by canDownloadWhenAppNotInstall.
     */
    private var mDownloadAppSceneValid = false

    override fun hasPermission(): Boolean {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70396)
        if (patchProxy.isSupported)
            return patchProxy.result as Boolean
        // Missing meta info counts as no permission.
        return appContext.appInfo.metaInfo?.isCanLaunchApp ?: false
    }

    override fun onDestroy() {
        // do nothing
    }

    override fun canDownloadWhenAppNotInstall(): Boolean {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70389)
        if (patchProxy.isSupported)
            return patchProxy.result as Boolean
        val appInfo = miniAppContext.appInfo
        val service = appContext.getService(SuffixMetaServiceInterface::class.java)
        val suffixMetaInterface = service.get(true)
        val launchSceneConfig = suffixMetaInterface.launchSceneConfig
        if (launchSceneConfig != null) {
            // An allow-listed scene sets the flag, a gray-listed scene keeps the previous value,
            // and any other scene clears it. For example, a gray-listed scene checked after an
            // allowed one still passes, but on a fresh instance it stays false.
            when {
                launchSceneConfig.downloadAllowList.contains(appInfo.scene) -> {
                    mDownloadAppSceneValid = true
                }
                launchSceneConfig.downloadGrayList.contains(appInfo.scene) -> {
                }
                else -> {
                    mDownloadAppSceneValid = false
                }
            }
        }
        if (!mDownloadAppSceneValid) {
            return false
        }
        // After the scene check, downloading also needs the isCanDownloadAppIfNotInstall meta
        // flag, an app config and a non-empty download URL; if any of these is missing, the result
        // is false.
        val result = appInfo.metaInfo?.isCanDownloadAppIfNotInstall ?: false
        if (!result) {
            return false
        }
        val launchAppConfig = getLaunchAppConfig() ?: return false
        if (TextUtils.isEmpty(launchAppConfig.appDownloadUrl)) {
            return false
        }
        return true
    }

    override fun canLaunchApp(): Boolean {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70395)
        if (patchProxy.isSupported)
            return patchProxy.result as Boolean
        val launchAppConfig = getLaunchAppConfig() ?: return false
        // All four conditions must hold. Because of short-circuiting, isSceneValid runs last and
        // is skipped when an earlier check fails, so in that case its flag is not refreshed.
        if (TextUtils.isEmpty(launchAppConfig.appName) || TextUtils.isEmpty(launchAppConfig.appPackage) || !hasPermission() || !isSceneValid()) {
            return false
        }
        return true
    }

    override fun getLaunchAppConfig(): LaunchAppConfig? {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70392)
        if (patchProxy.isSupported)
            return patchProxy.result as LaunchAppConfig?
        val appConfig = miniAppContext.getService(AppConfigManager::class.java).appConfig
        // Copies only the name, package and download URL into a new LaunchAppConfig; returns null
        // when there is no app config or no launch section.
        return (appConfig?.launchAppConfig?.let {
            LaunchAppConfig(it.appName, it.packageName, it.downloadUrl)
        })

    }

    override fun isSceneValid(): Boolean {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70394)
        if (patchProxy.isSupported)
            return patchProxy.result as Boolean
        val appInfo = miniAppContext.appInfo
        val service = appContext.getService(SuffixMetaServiceInterface::class.java)
        val suffixMetaInterface = service.get(true)
        val launchSceneConfig = suffixMetaInterface.launchSceneConfig
        if (launchSceneConfig != null) {
            // Same allow/gray/other rule as the download check, applied to allowList and grayList.
            when {
                launchSceneConfig.allowList.contains(appInfo.scene) -> {
                    mLaunchAppSceneValid = true
                }
                launchSceneConfig.grayList.contains(appInfo.scene) -> {
                }
                else -> {
                    mLaunchAppSceneValid = false
                }
            }
        }
        return mLaunchAppSceneValid
    }

    override fun generateLaunchScheme(appParam: String): String {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(appParam), this, changeQuickRedirect, false, 70397)
        if (patchProxy.isSupported)
            return patchProxy.result as String
        val appId = miniAppContext.appInfo.appId
        // The UTF-8 bytes of the parameter are Base64-encoded URL-safe with no line wrapping, so
        // they fit in one query value; for example, "a?" becomes "YT8=".
        return appId + "://miniapp.example/bdp/launchApp?app-parameter-base64=" + Base64.encodeToString(appParam.toByteArray(),
                Base64.URL_SAFE or Base64.NO_WRAP
        )
    }

    override fun getExternalAppInfo(
            context: Context,
            packageName: String
    ): ExternalAppInfo {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(context, packageName), this, changeQuickRedirect, false, 70391)
        if (patchProxy.isSupported)
            return patchProxy.result as ExternalAppInfo
        // Returns ExternalAppInfo(true, metadata) when the package's ApplicationInfo is found,
        // with metadata null if the manifest has no meta-data; otherwise returns the no-argument
        // ExternalAppInfo.
        var appInfo: ExternalAppInfo? = null
        val applicationInfo = ToolUtils.getSpecifyApplicationInfo(context, packageName)
        if (applicationInfo != null) {
            val bundle = applicationInfo.metaData
            var jsonObject: JSONObject? = null
            if (bundle != null) {
                jsonObject = JSONObject()
                // Each meta-data entry is put into the JSON object as-is, under its own key.
                for (key in bundle.keySet()) {
                    jsonObject.put(key, bundle[key])
                }
            }
            appInfo = ExternalAppInfo(true, jsonObject)
        }
        if (appInfo == null) {
            appInfo = ExternalAppInfo()
        }
        return appInfo
    }

    override fun launchExternalApp(
            param: LaunchExternalAppParam,
            listener: ExtendOperateListener<LaunchAppError>?
    ) {
        val patchProxy = PatchProxy.proxy(arrayOf<Any?>(param, listener), this, changeQuickRedirect, false, 70390)
        if (patchProxy.isSupported)
            return
        // Without a current activity, the launch is refused at once with an internal error, and
        // the strategy manager is not created.
        if (appContext.currentActivity == null) {
            listener?.onCompleted(
                    ExtendOperateResult.createInternalError("activity is null")
            )
            return
        }
        // A null listener means every result is dropped.
        getmStrategyManager().launchApp(param, object : ResultCallback {
            override fun onResult(type: ResultType, msg: String) {
                val patchProxy = PatchProxy.proxy(arrayOf<Any?>(type, msg), this, changeQuickRedirect, false, 70387)
                if (patchProxy.isSupported)
                    return
                // LAUNCH_OK reports success, USER_CANCEL and LAUNCH_FAIL fail with the message,
                // and NEED_UPDATE and NOT_INSTALL fail with only an error code. EXCEPTION_OCCURRED
                // wraps the message in a Throwable, and any other type sends nothing.
                when (type) {
                    ResultType.LAUNCH_OK -> {
                        listener?.onCompleted(ExtendOperateResult.createOK())
                    }
                    ResultType.USER_CANCEL -> {
                        listener?.onCompleted(
                                ExtendOperateResult.createCustomizeFail(
                                        LaunchAppError.USER_CANCEL, msg ?: ""
                                )
                        )
                    }
                    ResultType.LAUNCH_FAIL -> {
                        listener?.onCompleted(
                                ExtendOperateResult.createCustomizeFail(
                                        LaunchAppError.LAUNCH_FAILED, msg ?: ""
                                )
                        )
                    }
                    ResultType.NEED_UPDATE -> {
                        listener?.onCompleted(
                                ExtendOperateResult.createCustomizeFail(
                                        LaunchAppError.NEED_UPDATE
                                )
                        )
                    }
                    ResultType.NOT_INSTALL -> {
                        listener?.onCompleted(
                                ExtendOperateResult.createCustomizeFail(
                                        LaunchAppError.NO_SUCH_APP
                                )
                        )
                    }
                    ResultType.EXCEPTION_OCCURRED -> {
                        listener?.onCompleted(
                                ExtendOperateResult.createNativeException(
                                        Throwable(msg ?: "")
                                )
                        )
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Read by the proxy checks in this class and in its anonymous callback.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
