package com.quatetix.business_base.webview

import android.content.Context
import com.quatetix.business_base.applog.AuroraAppContext
import com.quatetix.business_base.device.whenDeviceIdKnown
import com.quatetix.business_base.util.abi.BitnessInfo
import com.bytedance.lynx.webview.TTWebSdk
import com.bytedance.lynx.webview.b_2
import com.bytedance.lynx.webview.internal.AppInfo
import com.bytedance.lynx.webview.internal.a_2
import com.bytedance.lynx.webview.internal.p
import com.ss.android.agilelogger.ALog
import com.ss.android.common.applog.w
import com.ss.android.common.c.f_2
import org.json.JSONObject
import kotlin.concurrent.thread

/**
 * Starts the WebView SDK in the current process and connects its logging, event reporting and app
 * info. initWebView sets the process name, logger, event listener and host ABI, then calls
 * initTTWebView. After that it reports the elapsed time on a new thread through sendStartupStats.
 * That step reports startup figures and waits through whenDeviceIdKnown to install the AppInfo
 * getter. It also sends SDK events through forwardEvent to AppLogReporter.reportEvent. Exceptions
 * along these paths are caught and dropped.
 */
object WebViewInitializer {

    fun provideAppInfo(appInfo: AppInfo) = fillDeviceId(appInfo)

    private fun installLogger(context: Context) {

        b_2.a(context, object : p {
            override fun a(tag: String?, msg: String?) {
                ALog.e(tag, msg)
            }

            override fun b(tag: String?, msg: String?) {
                ALog.i(tag, msg)
            }

            override fun c(tag: String?, msg: String?) {
                ALog.d(tag, msg)
            }

        })
    }

    /**
     * Only a null or empty deviceId is replaced with w.a(); a value that is already set is kept.
     * The same AppInfo object is changed and returned on every call.
     */
    private fun fillDeviceId(appInfo: AppInfo): AppInfo {
        if (appInfo.deviceId.isNullOrEmpty()) {
            appInfo.deviceId = w.a()
        }
        return appInfo
    }


    /**
     * Calls run one at a time on this object's monitor, and each call repeats the whole setup.
     */
    @Synchronized
    fun initWebView(context: Context) {
        try {
            val startTime = System.currentTimeMillis()
            val processName = f_2.c(context)
            TTWebSdk.setRunningProcessName(processName)
            installLogger(context)
            AppLogReporter.installWebViewListener(context, processName)
            TTWebSdk.setHostAbi(BitnessInfo.getBitness())
            TTWebSdk.initTTWebView(context)
            // 在后台线程上报初始化耗时
            thread {
                // startTime was taken before setup began. st therefore covers setup, initTTWebView
                // and the delay before this thread runs.
                val st = System.currentTimeMillis() - startTime
                reportStartup(context, st)
            }
        } catch (ignore: Exception) {
        }

    }


    fun setupAppInfo(deviceId: String) {
        installAppInfoGetter(deviceId)
    }

    private fun installAppInfoGetter(deviceId: String) {

        val info = AppInfo()

        info.apply {
            appId = AuroraAppContext.instance().aid.toString()
            // The channels "debug" and "monkey" are reported as "local_test". For example, "debug"
            // becomes "local_test", while any other channel is passed through unchanged.
            channel = when {
                AuroraAppContext.instance().channel in listOf(
                    "debug",
                    "monkey"
                ) -> "local_test"
                else -> AuroraAppContext.instance().channel
            }
            updateVersionCode = AuroraAppContext.instance().updateVersionCode.toString()
            this.deviceId = deviceId
        }
        // Both getter methods return the same captured info object through provideAppInfo.
        TTWebSdk.setAppInfoGetter(object : a_2 {
            override fun a() = provideAppInfo(info)
            override fun b() = provideAppInfo(info)
        })
    }

    fun reportStartup(context: Context, st: Long) {
        sendStartupStats(context, st)
    }

    private fun sendStartupStats(context: Context, st: Long) {
        try {
            // The startup reports and the device-ID wait run only when f_2.b(context) is true. The
            // event forwarder below is installed in every case.
            if (f_2.b(context)) {
                val status = JSONObject().apply {
                    put("UseStatus", b_2.a())
                }
                val berryStatsJson = JSONObject().apply {
                    put("startUp", st)
                }
                // berryStatsJson gains "status" 1000, the version code and the UseStatus key from
                // status. After that, status gains "startUp" and is sent as the monitor payload
                // with empty extras.
                AppLogReporter.reportStatus("ttwebview_sdk_detail", 1000, berryStatsJson, status)
                status.put("startUp", st)
                AppLogReporter.reportMonitor(
                    "websdk_exception",
                    1000,
                    status,
                    JSONObject(),
                )
                whenDeviceIdKnown(SetupAppInfoAction)
            }
            b_2.a(context) { serviceName, json, extJson ->
                forwardEvent(serviceName, json, extJson)
            }
        } catch (ignore: Throwable) {
        }

    }


    private fun forwardEvent(serviceName: String, json: Map<*, *>, extJson: Map<*, *>) {
        try {
            // The maps are copied into new JSONObjects. If the conversion fails, the event is
            // dropped.
            val productJson = JSONObject(json)
            val extrasJson = JSONObject(extJson)
            AppLogReporter.reportEvent(serviceName, productJson, extrasJson)
        } catch (ignore: Exception) {
        }
    }

}
