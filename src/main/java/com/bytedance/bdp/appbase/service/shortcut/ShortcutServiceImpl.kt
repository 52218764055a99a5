/*
 * Decides whether a mini-app gets a micro APK or a plain home-screen shortcut, and reports each
 * outcome through callbacks and ShortcutEventReporter events. Public entry points first check host
 * support with isSupported, then call checkSwitch, which combines the app's API whitelist with
 * host and inner settings to pick off, micro-APK or pangolin mode. installShortcut routes a
 * request either to a confirm dialog that leads to onlyAddMicroApk, or to onlyAddShortcut.
 * checkShortcut asks checkMicroApk for an APK status and falls back to ShortcutManager. Both
 * managers are created lazily; doResumeActivity forwards resume events to the APK manager and
 * onDestroy releases both managers.
 */
package com.bytedance.bdp.appbase.service.shortcut

import android.os.Build
import android.text.TextUtils

import com.bytedance.bdp.appbase.R
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.helper.SettingsHelper
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.appbase.service.protocol.setting.SettingService
import com.bytedance.bdp.appbase.service.protocol.shortcut.ShortcutService
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ApkInstallStatusCallback
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ApkRequest
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.PangolinEnabledCallback
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutEntity
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutRequest
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutResultCallback
import com.bytedance.bdp.appbase.service.shortcut.dialog.ShortCutConfirmDialog
import com.bytedance.bdp.appbase.service.shortcut.entity.ResultType
import com.bytedance.bdp.appbase.settings.BdpInnerSettingsHelper
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.bytedance.bdp.serviceapi.hostimpl.setting.BdpHostSettingService

import org.json.JSONObject

class ShortcutServiceImpl(context: BdpAppContext) : ShortcutService(context) {
    val context: BdpAppContext = context
    internal val TAG = "ShortcutServiceImpl"

    //关闭微应用开关
    private var MICRO_APK_SWITCH_OFF = 0

    //开启微应用开关
    private val MICRO_APK_SWITCH_ON = 1

    //开启穿山甲开关
    private val PANGOLIN_SWITCH_ON = 2

    /**
     * Cached pangolin answer, where null means not yet asked; the shown code only ever stores
     * false, on the first isPangolinEnabled call.
     */
    private var enableAd: Boolean? = null

    /**
     * The synchronized lazy mode means threads racing on first access still share one manager
     * instance.
     */
    private val mShortcutManager: ShortcutManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ShortcutManager(context) }
    private val mMicroApkManager: MicroApkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MicroApkManager(context) }

    override fun doResumeActivity() {
        mMicroApkManager.onActivityResumed()
    }

    override fun onDestroy() {
        mShortcutManager.release()
        mMicroApkManager.release()
    }

    /**
     * Support depends only on the host exposing a non-empty shortcut class name; a null host info
     * makes the safe call yield null, which isEmpty treats as empty, so the result is false.
     */
    override fun isSupported(): Boolean {
        return !TextUtils.isEmpty((BdpManager.getInst().getService(BdpInfoService::class.java) as BdpInfoService).getHostInfo()?.shortcutClassName)
    }

    /**
     * A missing appId becomes an empty id, while the launch class and scheme come from host info
     * and getLaunchScheme.
     */
    override fun getShortcutEntityFromContext(): ShortcutEntity{
        var appInfo = appContext.appInfo
        return ShortcutEntity.Builder()
                .setId(appInfo.appId ?: "")
                .setLabel(appInfo.appName)
                .setIcon(appInfo.icon)
                .setLaunchClassName((BdpManager.getInst().getService(BdpInfoService::class.java) as BdpInfoService).getHostInfo().shortcutClassName)
                .setLaunchScheme(getLaunchScheme(appInfo))
                .build()
    }

    /**
     * The first call stores false and reports it; every later call returns the cached value
     * without recomputing it.
     */
    override fun isPangolinEnabled(callback: PangolinEnabledCallback) {
        if (enableAd != null) {
            callback.onResult(enableAd!!)
        } else {
            enableAd = false
            callback.onResult(false)
        }
    }

    /**
     * Returns 0 for off, 1 for micro APK on and 2 for pangolin on. The current appId must be
     * non-null or `!!` throws, and the given appId must be non-empty and contained in the current
     * one, otherwise the result is off.
     */
    private fun checkSwitch(appId: String): Int {
        if (context.appInfo.appId!!.contains(appId)
            && !TextUtils.isEmpty(appId)) {
            val innerSettings = BdpInnerSettingsHelper.getSettings("bdp_stark_mini_apk")
            val permissionSet = context.getService(SandboxAppService::class.java).getApiWhiteList()
            // Whitelist flags start at 0 and stay 0 when the whitelist is null, so a null
            // whitelist always ends as off.
            var microApkSwitch = 0
            var pangolinSwitch = 0
            permissionSet?.let {
                microApkSwitch = if (it.contains("_enableMicroApk")) 1 else 0
                pangolinSwitch = if (it.contains("_enablePangolin")) 1 else 0
            }
            // Without an inner settings JSON the whitelist alone never turns the switch on.
            if (innerSettings is JSONObject) {
                val settings = BdpManager.getInst().getService(BdpHostSettingService::class.java).getSettingJson("bdp_stark_mini_apk")
                // -1 marks a host value that is absent or not JSON; in that case the inner setting
                // is used, and optInt gives 0 when it is missing there too.
                var microApk = if (settings is JSONObject) (settings?.optInt("micro_apk_switch", -1) ?: -1) else -1
                microApk = if (microApk == -1) {
                    innerSettings.optInt("micro_apk_switch")
                } else {
                    microApk
                }
                // Bitwise and needs both sides to have bit 0 set. For example, setting 1 with
                // whitelist 1 gives 1, but setting 2 with whitelist 1 gives 0. Pangolin only
                // matters once micro APK is on.
                microApkSwitch = microApk and microApkSwitch
                pangolinSwitch = innerSettings.optInt("pangolin_switch") and pangolinSwitch
                // Example: the whitelist has only _enableMicroApk, the host setting is absent and
                // inner micro_apk_switch is 1, so microApkSwitch is 1; pangolin is 1 and 0, which
                // is 0, so MICRO_APK_SWITCH_ON is returned.
                if (microApkSwitch == 1) {
                    return if (pangolinSwitch == 1) {
                        PANGOLIN_SWITCH_ON
                    } else {
                        MICRO_APK_SWITCH_ON
                    }
                }
            }
            return MICRO_APK_SWITCH_OFF
        }
        return MICRO_APK_SWITCH_OFF
    }

    /**
     * Builds the desktop launch schema: a log marking a shortcut launch, and a scene looked up for
     * "desktop" from the SDK root setting, with null becoming empty. The appId must be non-null; a
     * null build result yields an empty string.
     */
    private fun getLaunchScheme(info: AppInfo): String {
        val bdpLog = JSONObject()
        try {
            bdpLog.put("launch_from", "desktop")
            bdpLog.put("location", "short_cut")
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
        }

        val scene = SettingsHelper.getSdkInnerSceneByLaunchFrom(appContext.getService(SettingService::class.java).getSDKRootSetting(), "desktop")
        return SchemaInfo.Builder()
                .appId(info.appId!!)
                .host(getHost(info.type))
                .bdpLog(bdpLog)
                .scene(scene ?: "")
                .build()
                ?.toSchema() ?: ""
    }

    /**
     * App types 2 and 7 open through the game host; every other type uses the app host.
     */
    private fun getHost(type: Int): SchemaInfo.Host {
        return when (type) {
            2, 7 -> SchemaInfo.Host.MICROGAME
            else -> SchemaInfo.Host.MICROAPP
        }
    }

    /**
     * APK statuses 9 and 11 count as success without touching the shortcut manager, and the second
     * info flag is true only for 11. Any other status hands the request to
     * ShortcutManager.checkStatus.
     */
    override fun checkShortcut(request: ShortcutRequest,
                               callback: ShortcutResultCallback) {
        checkMicroApk(ApkRequest(request.getShortcutEntity().getId(), request.getRequestCaller()),
                object : ApkInstallStatusCallback {
                    override fun onResult(status: Int) {
                        if (status == 9 || status == 11) {
                            callback?.onSuccess(ShortcutResultCallback.ShortcutInfo(true, status == 11))
                        } else {
                            mShortcutManager.checkStatus(request, callback)
                        }
                    }
                })
    }

    /**
     * Status codes sent here are 8 for unsupported host, 10 for switch on but APK absent, 9 for
     * switch off with APK installed, and 1 for switch off with no APK. When the switch is on and
     * the APK exists, the APK manager supplies the status.
     */
    override fun checkMicroApk(request: ApkRequest,
                               callback: ApkInstallStatusCallback) {
        if (isSupported()) {
            if (checkSwitch(request.getAppId()) != MICRO_APK_SWITCH_OFF) {
                if (mMicroApkManager.isApkInstalled(request)) {
                    mMicroApkManager.getApkAndRequestInfo(request, callback)
                } else {
                    callback?.onResult(10)
                }
            } else {
                if (mMicroApkManager.isApkInstalled(request)) {
                    callback?.onResult(9)
                } else {
                    callback?.onResult(1)
                }
            }
        } else {
            callback?.onResult(8)
        }
    }

    /**
     * Only host support is checked here; the micro APK switch is not consulted before installing.
     */
    override fun onlyAddMicroApk(request: ApkRequest, callback: ApkInstallStatusCallback) {
        if (!isSupported()) {
            callback?.onResult(8)
            return
        }
        mMicroApkManager.install(request, callback)
    }

    override fun onlyAddShortcut(request: ShortcutRequest,
                                 callback: ShortcutResultCallback) {
        // The click is reported before the support check, so unsupported requests are still
        // counted as clicks.
        var tiggerType = ShortcutEventReporter.getTriggerType(request.getRequestCaller())
        ShortcutEventReporter.reportClick(context, tiggerType)
        if (!isSupported()) {
            callback?.onFail(ShortcutResultCallback.ShortcutError.FEATURE_UNSUPPORTED)
            ShortcutEventReporter.reportResult(context, "fail",
                    ResultType.FEATURE_UNSUPPORTED.value,
                    ShortcutEventReporter.getTriggerType(request.getRequestCaller()), "shortcut")
            return
        }
        // An installed APK short-circuits to success with null info and reports status 15, so no
        // shortcut is created.
        if (mMicroApkManager.isApkInstalled(
                        ApkRequest(request.getShortcutEntity().getId(), request.getRequestCaller()))) {
            callback?.onSuccess(null)
            ShortcutEventReporter.reportResult(context, "success",
                    ApkInstallStatusCallback.getStatusValue(15),
                    ShortcutEventReporter.getTriggerType(request.getRequestCaller()), "shortcut")
            return
        }
        mShortcutManager.install(request, callback)
    }

    override fun installShortcut(request: ShortcutRequest,
                                 callback: ShortcutResultCallback) {
        // Either path reports exactly one click, because onlyAddShortcut reports its own click.
        if (checkSwitch(request.getShortcutEntity().getId()) != MICRO_APK_SWITCH_OFF) {
            ShortcutEventReporter.reportClick(context, ShortcutEventReporter.getTriggerType(request.getRequestCaller()))
            ShortCutConfirmDialog.show(appContext.currentActivity, object : ShortCutConfirmDialog.DialogConfirmListener {
                override fun confirm() {
                    onlyAddMicroApk(
                            ApkRequest(request.getShortcutEntity().getId(), request.getRequestCaller()), object : ApkInstallStatusCallback {
                        override fun onResult(status: Int) {
                            when (status) {
                                // Status 0 is a denied install: it shows a one-second toast and
                                // fails with PERMISSION_DENY.
                                0 -> {
                                    context.getService(BasicUiService::class.java).showToast(
                                            appContext.applicationContext.getString(R.string.microapp_install_deny), 1000L)
                                    callback?.onFail(ShortcutResultCallback.ShortcutError.PERMISSION_DENY)
                                    ShortcutEventReporter.reportResult(context, "fail",
                                            ApkInstallStatusCallback.getStatusValue(status),
                                            ShortcutEventReporter.getTriggerType(request.getRequestCaller()), "apk")
                                }
                                // Statuses 5, 9 and 11 all succeed with null shortcut info, and
                                // the actual status is reported.
                                5, 9, 11 -> {
                                    val shortcutInfo = null
                                    callback?.onSuccess(shortcutInfo)
                                    ShortcutEventReporter.reportResult(context, "success",
                                            ApkInstallStatusCallback.getStatusValue(status),
                                            ShortcutEventReporter.getTriggerType(request.getRequestCaller()), "apk")
                                }
                                else -> {
                                    // On API 26 and above a failure is split. If the app may
                                    // request package installs, it fails as FAIL with the real
                                    // status. If not, it is treated as a denial, as the nested
                                    // comment notes. Below API 26 it always fails as FAIL.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        if (context.applicationContext.getPackageManager().canRequestPackageInstalls()) {
                                            callback?.onFail(ShortcutResultCallback.ShortcutError.FAIL)
                                            ShortcutEventReporter.reportResult(context, "fail",
                                                    ApkInstallStatusCallback.getStatusValue(status),
                                                    ShortcutEventReporter.getTriggerType(request.getRequestCaller()), "apk")
                                        } else {
                                            // Installing from unknown sources is not allowed: reported as permission denial (status 0)
                                            context.getService(BasicUiService::class.java).showToast(appContext.applicationContext.getString(R.string.microapp_install_deny), 1000L)
                                            callback?.onFail(ShortcutResultCallback.ShortcutError.PERMISSION_DENY)
                                            ShortcutEventReporter.reportResult(context, "fail",
                                                    ApkInstallStatusCallback.getStatusValue(0),
                                                    ShortcutEventReporter.getTriggerType(request.getRequestCaller()), "apk")
                                        }
                                    } else {
                                        callback?.onFail(ShortcutResultCallback.ShortcutError.FAIL)
                                        ShortcutEventReporter.reportResult(context, "fail",
                                                ApkInstallStatusCallback.getStatusValue(status),
                                                ShortcutEventReporter.getTriggerType(request.getRequestCaller()), "apk")
                                    }
                                }
                            }
                        }
                    })
                }

                // Dismissing the dialog fails the callback with FAIL and reports "cancel" with
                // status 3's value.
                override fun cancel() {
                    BdpLogger.i(TAG, "ShortCutConfirmDialog cancel");
                    callback?.onFail(ShortcutResultCallback.ShortcutError.FAIL)
                    ShortcutEventReporter.reportResult(context, "cancel",
                            ApkInstallStatusCallback.getStatusValue(3),
                            ShortcutEventReporter.getTriggerType(request.getRequestCaller()), "apk")
                }
            }, appContext)
        } else {
            onlyAddShortcut(request, callback)
        }
    }
}
