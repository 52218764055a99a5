/*
 * Supplies host app metadata to the mini-app runtime. Most values come from the AppCommonContext
 * service fetched once at construction, and the rest from BittyManager, AppLogAgent, Android build
 * info or fixed values. Each getHostInfo call returns a new anonymous BdpHostInfo whose getters
 * read the live sources on every call instead of caching them.
 */
package com.quatetix.aurora_bitty.hostimpl

import android.util.SparseArray
import com.quatetix.aurora_bitty.BittyManager
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpHostInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.ss.android.common.applog.AppLogAgent

class HostInfoServiceImpl2 : BdpInfoService {

    /**
     * Looked up at construction, so AppCommonContext must already be registered with
     * ServiceManager; a null result fails construction because the property is non-null.
     */
    val appContext: AppCommonContext = ServiceManager.getService(AppCommonContext::class.java)

    override fun getHostInfo(): BdpHostInfo {
        return object : BdpHostInfo() {
            override fun getAppId(): String? {
                return appContext.aid.toString()
            }

            override fun getAppName(): String? {
                return appContext.appName
            }

            override fun getVersionName(): String? {
                return appContext.version
            }

            override fun getUpdateVersionCode(): String? {
                return appContext.updateVersionCode.toString()
            }

            override fun getVersionCode(): String? {
                return appContext.versionCode.toString()
            }

            override fun getDeviceId(): String {
                // Device and install ids are reported only in the main process and only once the
                // application is known; otherwise, or while AppLogAgent has no id yet, an empty
                // string is returned.
                val ctx = BittyManager.application?.applicationContext ?: return ""
                return if (ProcessUtil.isMainProcess(ctx) && AppLogAgent.getDeviceId() != null) AppLogAgent.getDeviceId() else ""
            }

            override fun getDevicePlatform(): String {
                return "android"
            }

            override fun getHostStartUpElapsedRealtime(): Long {
                // A fixed -1 is returned in place of a startup time.
                return -1L
            }

            override fun getInstallId(): String {
                val ctx = BittyManager.application?.applicationContext ?: return ""
                return if (ProcessUtil.isMainProcess(ctx) && AppLogAgent.getInstallId() != null) AppLogAgent.getInstallId() else ""
            }

            override fun getFileProvider(): String {
                // Builds the FileProvider authority from the package name, so com.example.app
                // gives com.example.app.fileprovider.
                return "${BdpBaseApp.getApplication().packageName}.fileprovider"
            }

            override fun getPluginVersion(): String? {
                return BittyManager.appInfo?.pluginVersion
            }

            override fun getFeedbackKey(): String? {
                return appContext.feedbackAppKey
            }

            override fun getHostAbi(): String? {
                return ""
            }

            override fun getShortcutClassName(): String? {
                return ""
            }

            override fun getChannel(): String? {
                return appContext.channel
            }

            override fun getUaName(): String? {
                return BittyManager.appInfo?.uaName
            }

            override fun getOsVersion(): String? {
                return android.os.Build.VERSION.RELEASE
            }

            override fun extraInfo(): SparseArray<String>? {
                val extraInfo = SparseArray<String>()
                extraInfo.put(3000, "true")
                return extraInfo
            }

        }
    }

    override fun isDebugMode(): Boolean {
        // Debug mode follows the in-house flag and is false when BittyManager has no app info.
        return BittyManager.appInfo?.inHouse ?: false
    }
}
