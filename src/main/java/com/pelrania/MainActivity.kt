/*
 * Hosts the Flutter UI as the main activity and wraps its lifecycle steps in InitScheduler period
 * markers, so startup phases can be timed on each side of the superclass calls. onCreate sets the
 * shared created flag, passes the native start time to AnalyticsPlugin and records whether the
 * launch came from the launcher, and onDestroy clears the flag. Each onStart hands a
 * RefreshRateTracker to whenDeviceIdKnown, which reports the display refresh rate as an event.
 * Engine setup adds the task dispatch plugin, and permission results go to two handlers in turn.
 */
package com.pelrania

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.quatetix.business_base.device.whenDeviceIdKnown
import com.quatetix.permission.PermissionHelper
import com.bytedance.flutter.vessel.route.ActivityStackSyncer
import com.bytedance.lego.init.InitScheduler
import com.bytedance.lego.init.model.InitPeriod
import com.bytedance.praisedialoglib.listener.PraiseDialogEvent
import com.bytedance.praisedialoglib.listener.PraiseDialogListener
import com.bytedance.services.apm.api.EnsureManager
import com.bytedance.starpopup.StarPopupManager
import com.plugin.bridge.analytics.AnalyticsPlugin
import com.ss.android.common.event.EventReporter
import com.solrolor.activity.FlutterBaseActivity
import com.solrolor.engine.FlutterEngineConfigurer
import com.solrolor.engine.PermissionResultHandler
import com.solrolor.init.TaskDispatchPlugin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel
import io.flutter.plugin.common.PluginRegistry
import org.json.JSONObject

class MainActivity : FlutterBaseActivity(), PraiseDialogListener {
    /**
     * Taken when the instance is constructed, before onCreate, so the time given to
     * AnalyticsPlugin also covers the superclass setup.
     */
    private val startTimeMillis = System.currentTimeMillis()
    override fun onPraiseDialogEvent(event: PraiseDialogEvent?) {
        StarPopupManager.getInstance().showDialog()
    }

    /**
     * A Function1 so it can be passed as a (String) -> Unit callback; the device id only triggers
     * the report and is not put into it.
     */
    private class RefreshRateTracker(private val activity: MainActivity) : Function1<String, Unit> {
        override fun invoke(deviceId: String) {
            reportRefreshRate(deviceId)
        }

        private fun reportRefreshRate(deviceId: String) {
            try {
                // Context.display exists from API 30, so older versions use the deprecated
                // WindowManager.defaultDisplay; on API 30 a null display leaves refreshRate null.
                val refreshRate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity.context.display?.refreshRate
                } else {
                    val wm =
                        activity.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    wm.defaultDisplay.refreshRate
                }
                val data = JSONObject()
                data.put("refresh_rate", refreshRate)
                EventReporter.report("xtech_info_refresh_rate", data)
            } catch (t: Throwable) {
                EnsureManager.ensureNotReachHere(t, "Failed to track refresh rate")
            }
        }
    }

    private fun registerRefreshRateTracker() {
        whenDeviceIdKnown(RefreshRateTracker(this@MainActivity))
    }

    override fun onDestroy() {
        super.onDestroy()
        created = false
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so each return to the foreground registers another tracker and
        // sends another report.
        registerRefreshRateTracker()
    }

    override fun onResume() {
        // Each start and end pair is back to back, marking the points just before and just after
        // super.onResume.
        InitScheduler.onPeriodStart(InitPeriod.MAIN_ONRESUME2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.MAIN_ONRESUME2SUPER)
        super.onResume()
        InitScheduler.onPeriodStart(InitPeriod.MAIN_SUPER2ONRESUMEEND)
        InitScheduler.onPeriodEnd(InitPeriod.MAIN_SUPER2ONRESUMEEND)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The nested view hierarchy bundle has its current class loader name reported, or an empty
        // string when it has none, and is then given the activity's class loader before super
        // restores views from it.
        val state = savedInstanceState.getBundle("android:viewHierarchyState")
        if (null != state) {
            val data = JSONObject()
            data.put("classloader_name", state.classLoader?.javaClass?.simpleName ?: "")
            EventReporter.report("xtech_restore_classloader", data)
            state.classLoader = classLoader
        }

        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        PlatformViewsChannel.setCanDisposedViewEvenIfDetached(false)
        InitScheduler.onPeriodStart(InitPeriod.MAIN_ONCREATE2SUPER)
        // Set before super.onCreate and cleared only after super.onDestroy; it is one flag for the
        // whole class, so any instance's onDestroy clears it.
        created = true
        ActivityStackSyncer.enableMultiStack(this@MainActivity)
        InitScheduler.onPeriodEnd(InitPeriod.MAIN_ONCREATE2SUPER)
        super.onCreate(savedInstanceState)
        InitScheduler.onPeriodStart(InitPeriod.MAIN_SUPER2ONCREATEEND)
        AnalyticsPlugin.setAppNativeViewStartTime(startTimeMillis)
        // 禁止系统强制深色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // setForceDarkAllowed needs API 29, hence the version check.
                @Suppress("DEPRECATION")
                findViewById<View>(android.R.id.content).setForceDarkAllowed(false)
            } catch (e: Throwable) {
                // 忽略异常
            }
        }

        // 设置启动源
        if (intent.action == Intent.ACTION_MAIN) {
            // Only an ACTION_MAIN intent that also carries CATEGORY_LAUNCHER sets the flag, and
            // nothing here sets it back to false.
            intent?.categories?.let {
                for (category in it) {
                    if (category == Intent.CATEGORY_LAUNCHER) {
                        AnalyticsPlugin.launchedFromLauncher = true
                    }
                }
            }
        }
        InitScheduler.onPeriodEnd(InitPeriod.MAIN_SUPER2ONCREATEEND)
    }

    override fun onRegisterPlugins(flutterEngine: FlutterEngine, pluginRegistry: PluginRegistry) {
        super.onRegisterPlugins(flutterEngine, pluginRegistry)
        val taskDispatchRegistrar =
            pluginRegistry.registrarFor("nativeTaskDispatch")
        TaskDispatchPlugin.register(taskDispatchRegistrar)
        FlutterEngineConfigurer.configureEngine(flutterEngine)
    }

    override fun updateUniqueRouteName(name: String) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The same result reaches both handlers after the superclass, PermissionHelper first.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)

        PermissionResultHandler.onPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * Private setter: only this class writes it, while other code may read it.
         */
        var created = false
            private set
    }
}
