/*
 * Sets up crash reporting, APM and the ALog logger, taking app identity such as version, channel
 * and update version code from the shared AuroraAppContext. init runs three steps in order. Crash
 * reporting is registered at once. APM setup is handed to whenUnitReady as a block, so it runs
 * whenever that call runs the block. The logger is set up last, and it also registers a provider
 * that flushes ALog and lists its files for a requested time window. startApm is a separate entry
 * point that starts APM with two caller-chosen widget flags.
 */
package com.quatetix.business_base.bootstrap

import android.content.Context
import com.quatetix.business_base.requireDependency
import com.quatetix.business_base.applog.AuroraAppContext
import com.quatetix.business_base.device.whenUnitReady as whenReady
import com.bytedance.apm.config.d_2
import com.bytedance.crash.ICommonParams
import com.bytedance.crash.Npth
import com.bytedance.services.apm.api.IWidget
import com.l.a.b.c_2
import com.ss.android.agilelogger.ALog
import com.ss.android.common.applog.w
import com.ss.android.deviceregister.e_2
import org.json.JSONObject

object AppBootstrap {

    @JvmStatic
    fun init() {
        val applicationContext = AuroraAppContext.instance()
        val context = applicationContext.context
        // The cast needs the AuroraAppContext instance to also implement AppCommonContext, or it
        // throws ClassCastException.
        val appInfoProvider = applicationContext as com.bytedance.services.app.common.context.api.AppCommonContext
        initCrashReporting(context, appInfoProvider)
        setupApm(context, appInfoProvider)
        initLogger(context)
    }

    private fun initLogger(context: Context) {
        ALog.init(com.ss.android.agilelogger.a_2.a_3(context)
                .a(20971520)
                .b(2097152)
                .a(true)
                .b(true)
                .a())
        com.l.a.a_2.a(object : c_2 {
            // Holds the list from the most recent query whose startTime is below its endTime, and
            // starts empty. The status method reports success only while this list is non-empty.
            private var files: MutableList<String> = mutableListOf()

            override fun a(): com.l.a.c.b_2 {
                val validResult = files.size > 0
                val message = if (validResult) {
                    ""
                } else {
                    "alog file not get"
                }
                return com.l.a.c.b_2.a(validResult, message, null)
            }

            override fun a(startTime: Long, endTime: Long, extra: JSONObject?): List<String>? {
                // An empty or reversed window skips the flush and returns the earlier list
                // unchanged. For example, start 100 and end 100 return whatever an earlier call
                // stored, or an empty list if there was no earlier call.
                if (startTime < endTime) {
                    ALog.asyncFlush()
                    // Give the asynchronous flush time to reach the files before listing them
                    try {
                        Thread.sleep(1000L)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    files = ALog.getALogFiles(startTime, endTime)
                }
                return files
            }
        })
    }

    private fun setupApm(context: Context, appInfoProvider: com.bytedance.services.app.common.context.api.AppCommonContext) {
        // The config is built inside the block, so the app identity and the user id source are
        // read only when whenUnitReady runs it.
        whenReady {
            val initConfig = d_2.a()
                .a(appInfoProvider.aid)
                .b(appInfoProvider.version)
                .c("${appInfoProvider.updateVersionCode}")
                .d(appInfoProvider.channel)
                .a(e_2.l())
                .b(true)
                .c(true)
                .a(true)
                .a(com.l.a.b_2() as IWidget)
                .a(object : com.bytedance.apm.core.b_2 {
                    override fun b(): Map<String, String> {
                        return linkedMapOf<String, String>()
                    }

                    override fun c(): String {
                        return com.ss.android.common.applog.a_2.p()
                    }

                    // Reads the user id through the same call chain that crash reporting uses in
                    // getUserId.
                    override fun a(): Long {
                        return com.bytedance.sdk.account.f.e_2.a(context).c()
                    }
                }).a()
            com.bytedance.apm.a_2.a().a(initConfig)
        }

    }

    private fun initCrashReporting(context: Context, appInfoProvider: com.bytedance.services.app.common.context.api.AppCommonContext) {
        Npth.init(context, object : ICommonParams {
            override fun getDeviceId(): String? {
                return w.a()
            }

            override fun getUserId(): Long {
                return com.bytedance.sdk.account.f.e_2.a(context).c()
            }

            override fun getCommonParams(): HashMap<String, Any> {
                val map = hashMapOf<String, Any>()
                // aid comes from requireDependency here, while setupApm reads it from
                // appInfoProvider.
                map["aid"] = requireDependency().getAid()
                map["channel"] = appInfoProvider.channel
                map["app_version"] = appInfoProvider.version
                map["version_code"] = appInfoProvider.versionCode
                map["update_version_code"] = appInfoProvider.updateVersionCode
                return map
            }

            // Patch info, plugin info and session id are all reported as null.
            override fun getPatchInfo(): List<String?>? {
                return null
            }

            override fun getPluginInfo(): Map<String, Int?>? {
                return null
            }

            override fun getSessionId(): String? {
                return null
            }

        }, true, true, true)

    }

    @JvmStatic
    fun startApm(context: Context, performanceWidget: Boolean, apmWidget: Boolean) {
        // Builds a new config on each call, with apmWidget passed to a and performanceWidget
        // passed to b.
        com.bytedance.apm.a_2.a().a(context, com.bytedance.apm.config.b_2.s().apply {
            a(apmWidget)
            b(performanceWidget)
        }.a())
    }
}
