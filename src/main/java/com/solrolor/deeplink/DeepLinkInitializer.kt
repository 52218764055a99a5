/*
 * Configures and starts the deep-link SDK. init builds a dependency object that supplies network,
 * executor, monitoring, logging and app-identity callbacks, and passes it to DeepLinkApi.init. It
 * then starts the asynchronous referrer upload. The callbacks send requests, tasks and events on
 * to other app libraries. init needs the Application and must run before anything else uses
 * DeepLinkApi.
 */
package com.solrolor.deeplink

import android.app.Application
import android.content.Context
import android.util.Pair
import com.quatetix.business_base.applog.AuroraAppContext
import com.bytedance.common.utility.i_2
import com.bytedance.frameworks.baselib.network.http.b.c_2
import com.bytedance.ug.sdk.deeplink.DeepLinkApi
import com.bytedance.ug.sdk.deeplink.DeepLinkDependAbility
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend
import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork
import com.ss.android.agilelogger.ALog
import com.ss.android.common.b.a_2
import com.ss.android.deviceregister.e_2
import org.json.JSONObject

class DeepLinkInitializer {
    companion object {
        fun init(application: Application) {
            // Both settings are made before DeepLinkApi.init, so they already hold when the SDK is
            // built.
            DeepLinkApi.setDebug(false)
            DeepLinkApi.allowClearCacheWhenEnterBackground()
            // withAutoCheck(false) turns off the SDK's own automatic check, and nothing in this
            // file triggers a check later.
            DeepLinkApi.init(DeepLinkDependAbility.Builder().withApplication(application)
                    .withAutoCheck(false)
                    .withService(INetwork::class.java, object : INetwork {
                        // The URL and headers map are passed through unchanged. p2 is copied into
                        // field a of the options object built here, and p3 is not used.
                        override fun get(p0: String?, p1: MutableMap<String, String>?, p2: Boolean, p3: Long): String {
                            val response = i_2.getDefault().a(p0, p1, i_2.a_2().apply {
                                a = p2
                            })
                            return response
                        }

                        // Each map entry becomes an android.util.Pair in the map's iteration
                        // order, and a null map gives a null list. A c_2 exception is rethrown as
                        // a new c_2 with the same a() value and message. Any other exception is
                        // swallowed and null is returned. p2 is not used.
                        override fun post(p0: String?, p1: MutableMap<String, String>?, p2: Boolean): String? {
                            try {
                                return i_2.getDefault().a(p0, p1?.let { map -> map.entries.map { Pair.create(it.key, it.value) } })
                            } catch (e: Exception) {
                                when (e) {
                                    is c_2 -> throw c_2(e.a(), e.message)
                                }
                            }
                            return null
                        }

                        // Only the URL, the byte body and p4, p5 and p6 are forwarded, so the
                        // headers map p1 and p3 are dropped. A b_2 exception is printed and yields
                        // null. Other exceptions propagate to the SDK.
                        override fun post(p0: String?, p1: MutableMap<String, String>?, p2: ByteArray?, p3: Long, p4: Boolean, p5: String?, p6: Boolean): String? {
                            try {
                                return i_2.getDefault().a(p0, p2, p4, p5, p6)
                            } catch (e: com.bytedance.common.utility.b_2) {
                                e.printStackTrace()
                            }
                            return null
                        }
                    })
                    .withService(IExecutor::class.java, object : IExecutor {
                        // Tasks, including a null Runnable, are passed on unchanged.
                        override fun execute(p0: Runnable?) {
                            com.bytedance.common.utility.a.c_2.submitRunnable(p0)
                        }
                    })
                    .withDeepLinkDepend(object : IDeepLinkDepend {

                        // Every Throwable, Errors included, is caught and dropped, so a monitoring
                        // failure never reaches the SDK's caller; monitorStatusAndDuration does
                        // the same.
                        override fun monitorEvent(p0: String?, p1: JSONObject?, p2: JSONObject?, p3: JSONObject?) {
                            try {
                                com.bytedance.apm.c_2.a(p0, p1, p2, p3)
                            } catch (_: Throwable) {

                            }

                        }

                        override fun monitorStatusAndDuration(p0: String?, p1: Int, p2: JSONObject?, p3: JSONObject?) {
                            try {
                                com.bytedance.apm.c_2.a(p0, p1, p2, p3)
                            } catch (_: Throwable) {

                            }
                        }

                        // Version, update version and app id are read from the shared app context
                        // on every call and are not cached here.
                        override fun getUpdateVersionCode(): String {
                            return AuroraAppContext.instance().getUpdateVersionCode().toString()
                        }

                        override fun getAppId(): String {
                            return AuroraAppContext.instance().getAid().toString()
                        }

                        // This always returns false, as processCustomParameter does, and
                        // getSchemeList returns an empty list, so the app adds no clipboard,
                        // parameter or scheme handling of its own.
                        override fun dealWithClipboard(p0: Boolean, p1: String?): Boolean {
                            return false
                        }

                        override fun getSchemeList(): MutableList<String> {
                            return mutableListOf()
                        }

                        override fun getAppVersion(): String {
                            return AuroraAppContext.instance().getVersion().toString()
                        }

                        override fun processCustomParameter(p0: JSONObject?): Boolean {
                            return false
                        }

                        // Each call builds a new mutable list, so a change the SDK makes to it
                        // does not carry over to later calls.
                        override fun getMonitorConfigUrl(): MutableList<String> {
                            return mutableListOf("https://mon.snssdk.com/monitor/appmonitor/v2/settings",
                                    "https://monsetting.toutiao.com/monitor/appmonitor/v2/settings"
                            )
                        }

                        override fun getMonitorReportUrl(): MutableList<String> {
                            return mutableListOf("https://mon.snssdk.com/monitor/collect/",
                                    "https://mon.toutiao.com/monitor/collect/",
                                    "https://mon.toutiaocloud.com/monitor/collect/",
                                    "https://mon.toutiaocloud.net/monitor/collect/"
                            )
                        }

                        override fun logD(tag: String?, msg: String?) {
                            ALog.d(tag, msg)
                        }

                        override fun logI(tag: String?, msg: String?) {
                            ALog.i(tag, msg)
                        }

                        // The SDK always gets a fixed 500 ms delay.
                        override fun delayMillis(): Long {
                            return 500L
                        }

                        override fun logE(p0: String?, p1: String?, p2: Throwable?) {
                            ALog.e(p0, p1, p2)
                        }

                        // This is the same device-id call that the patch code uses.
                        override fun getDeviceId(): String {
                            return e_2.getDeviceIdWithBackup()
                        }

                        // The event name and JSON payload are forwarded unchanged.
                        override fun onEvent(p0: String?, p1: JSONObject?) {
                            a_2.a(p0, p1)
                        }

                    }).build())

            // This runs after DeepLinkApi.init, so the upload goes through the dependencies
            // registered above.
            uploadReferrer(application)
        }

        private fun uploadReferrer(context: Context) {
            DeepLinkApi.referrerAndUploadForHuaWeiAsync(context, true)
        }
    }
}
