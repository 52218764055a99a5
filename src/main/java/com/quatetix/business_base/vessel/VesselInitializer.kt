/*
 * Sets up the Vessel Flutter container, only in the main process. initDeviceAndEngine publishes
 * the device and install ids as common app info, deferring each id to a callback when it is not
 * yet known. initVessel2 starts APM and builds an appInfo map from app and display data. It then
 * registers a dynamic bundle adapter, carries replace settings from any existing dynamic config
 * into engine init, and runs initVessel with a five-thread pool.
 */
package com.quatetix.business_base.vessel

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.quatetix.business_base.CodeshakePlugin
import com.quatetix.business_base.requireDependency
import com.quatetix.business_base.applog.AuroraAppContext
import com.quatetix.business_base.bootstrap.AppBootstrap
import com.quatetix.business_base.device.whenDeviceIdKnown
import com.quatetix.business_base.device.whenUnitReady
import com.quatetix.business_base.util.process.ProcessNameResolver
import com.bytedance.flutter.a_2
import com.bytedance.flutter.vessel.VesselEnvironment
import com.bytedance.flutter.vessel.VesselManager
import com.bytedance.flutter.vessel.dynamic.BaseDynamicAdapter
import com.bytedance.flutter.vessel.dynamic.BootMode
import com.bytedance.flutter.vessel.dynamic.DynamicOptionBuilder
import com.bytedance.flutter.vessel.dynamic.IDynamicAdapter
import com.bytedance.flutter.vessel.dynamic.VesselDynamic
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.Bundle
import com.bytedance.flutter.vessel.host.VesselServiceRegistry
import com.bytedance.flutter.vessel.host.api.IVesselDynamicService
import com.ss.android.deviceregister.e_2
import io.flutter.embedding.engine.loader.FlutterLoader
import java.util.concurrent.Executors

object VesselInitializer {

    /**
     * Copies the so and resource replace flags and paths. It is used only through the
     * SettingsInjector built in initVessel2.
     */
    private fun copyReplaceSettings(
        oldSettings: FlutterLoader.Settings,
        newSettings: FlutterLoader.Settings
    ) {
        newSettings.isEnableAppSoReplace = oldSettings.isEnableAppSoReplace
        newSettings.nativeAppReplacePath = oldSettings.nativeAppReplacePath
        newSettings.isEnableAppResourceReplace = oldSettings.isEnableAppResourceReplace
        newSettings.nativeResourceReplacePath = oldSettings.nativeResourceReplacePath
    }

    @JvmStatic
    fun initDeviceAndEngine(context: Context) {
        if (!ProcessNameResolver.isMainProcess(context)) {
            return
        }

        val extraInfo = mutableMapOf<String, String>()
        // The id getter is called again on the next line rather than reused.
        if (!TextUtils.isEmpty(e_2.getDeviceIdWithBackup())) {
            extraInfo["deviceId"] = e_2.getDeviceIdWithBackup()
        } else {
            // The callback writes into the same extraInfo map and republishes it, so a late id
            // reaches VesselEnvironment along with any id already set.
            whenDeviceIdKnown {
                extraInfo["deviceId"] = e_2.getDeviceIdWithBackup()
                VesselEnvironment.addCommonAppInfo(extraInfo)
            }
        }

        if (!TextUtils.isEmpty(e_2.getInstallIdWithBackup())) {
            extraInfo["installId"] = e_2.getInstallIdWithBackup()
        } else {
            whenUnitReady {
                extraInfo["installId"] = e_2.getInstallIdWithBackup()
                VesselEnvironment.addCommonAppInfo(extraInfo)
            }
        }

        // Publishes what is known now; this can be an empty map when both ids are still pending.
        VesselEnvironment.addCommonAppInfo(extraInfo)

        // Passes no settings injector, unlike initVessel2.
        VesselManager.getInstance().initEngine(null)
            .withPanelInfo(null, null)

        AppBootstrap.init()
    }

    @JvmStatic
    fun forceRequestPatchConfig(context: Context) {
        if (!ProcessNameResolver.isMainProcess(context)) {
            return
        }
        VesselDynamic.forceRequestPatchConfigAfterInit(true)
    }

    /**
     * The inDebug default is evaluated at each call, through requireDependency().
     */
    @JvmStatic
    fun initVessel2(
        application: Application,
        inDebug: Boolean = requireDependency().isDebug(),
        enableApm: Boolean = true,
        onReady: (() -> Unit)? = null,
    ) {
        if (!ProcessNameResolver.isMainProcess(application)) {
            return
        }
        // APM is started before any Vessel setup below.
        AppBootstrap.startApm(application, inDebug, enableApm)
        a_2.b(application)

        val appContext = AuroraAppContext.instance()

        // Every value is a string; for example, a density of 2.75 is stored as "2.75".
        val appInfo = mutableMapOf<String, String>().apply {
            this["appId"] = requireDependency().getAppId().toString()
            this["appName"] = requireDependency().getAppName()
            this["appVersion"] = appContext.getVersion()
            this["channel"] = appContext.getChannel()
            this["deviceType"] = Build.BRAND
            val dm = application.resources.displayMetrics
            this["xdpi"] = dm.xdpi.toString()
            this["ydpi"] = dm.ydpi.toString()
            this["widthPixels"] = dm.widthPixels.toString()
            this["heightPixels"] = dm.heightPixels.toString()
            this["density"] = dm.density.toString()
        }
        val builder = DynamicOptionBuilder.getBdcBuilder()
        builder.setIfInDebug(inDebug)
        builder.setBootMode(BootMode.JustCheckLocalBundle)
        val dynamicAdapter = BaseDynamicAdapter<Any?>(application)
        // Both callbacks cast the payload to Bundle, so a payload of another type throws
        // ClassCastException, and each forwards it to CodeshakePlugin.
        dynamicAdapter.setDynamicListener(object : IDynamicAdapter.IDynamicListener<Any?> {
            override fun onBundleInstallFail(o: Any?) {
                notifyFailure(o as Bundle)
            }

            override fun onBundleInstallSuccess(o: Any?) {
                notifySuccess(o as Bundle)
            }

            private fun notifySuccess(bundle: Bundle) {
                CodeshakePlugin.onInstallSuccess(bundle)
            }

            private fun notifyFailure(bundle: Bundle) {
                CodeshakePlugin.onInstallFail(bundle)
            }
        })
        // Dynamic support is registered before the dynamic service is queried for settings just
        // below.
        VesselManager.getInstance().withVesselDynamic(
            application,
            dynamicAdapter,
            builder.build()
        )
        // 若已有动态配置，则把其中的替换设置带入引擎初始化
        val settings =
            VesselServiceRegistry.getService(IVesselDynamicService::class.java).settingIfExist
        // Null when no settings exist, so initEngine then gets no injector.
        val settingsInjector =
            settings?.let { oldSettings ->
                VesselManager.SettingsInjector { copyReplaceSettings(oldSettings, it) }
            }

        // The caller's hook runs after dynamic setup and before initVessel.
        onReady?.invoke()

        // Added after onReady; appInfo() below returns this same mutable map, so it includes this
        // key.
        appInfo["updateVersionCode"] = appContext.getUpdateVersionCode().toString()
        // Five threads serve the CPU and IO pools alike; the serial pool has its own single thread.
        val threadPool = Executors.newFixedThreadPool(5)
        VesselManager.getInstance()
            .initVessel(object : VesselManager.InitParamsGetter() {

                override fun context(): Context = application

                override fun appInfo(): Map<String, String> = appInfo

                override fun threadPoolGetter(): VesselManager.IThreadPoolGetter {
                    // Each call creates a new getter with its own serial thread, while all of them
                    // share threadPool.
                    return ExecutorThreadPoolGetter(threadPool)
                }

                override fun monitorType(): Map<String, Int> {
                    // Maps the app id, as a string, to the value 1.
                    return mapOf(requireDependency().getAppId().toString() to 1)
                }
            })
            .initEngine(settingsInjector)
            .withAttachDartPackageInfo(true)
    }
}
