/*
 * Bridges the Flutter method channel "codeshake_base" to native Android services: Dart calls can
 * ask for the OS version, refresh the bundle patch config, set network environment names, read
 * bundle state, open a debug menu and check or download the web view kernel. The application
 * context, current activity and channel live in the companion. The engine-attached instance fills
 * them from lifecycle callbacks, and the separate handler instance reads them. In the other
 * direction, onInstallSuccess and onInstallFail push bundle install results to Dart on the UI
 * thread. This only works after onAttachedToEngine has run and while an activity is attached.
 */
package com.quatetix.business_base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.quatetix.business_base.util.abi.BitnessInfo
import com.quatetix.business_base.vessel.VesselInitializer
import com.quatetix.business_base.ttnet.TtnetConfig
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.Bundle
import com.bytedance.flutter.vessel.dynamic.reporter.PluginReportManager
import com.bytedance.frameworks.baselib.network.http.g.g_2
import com.bytedance.lynx.webview.TTWebSdk
import com.bytedance.lynx.webview.TTWebSdk.LoadListener
import com.bytedance.lynx.webview.internal.ad
import com.ss.android.agilelogger.ALog
import com.ss.android.common.b.a_2
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.json.JSONObject

class CodeshakePlugin : FlutterPlugin, ActivityAware, MethodCallHandler {
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Stored in the companion so the handler instance registered in onAttachedToEngine sees
        // the same activity.
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // While the activity is recreated, install callbacks and download toasts go through
        // activity?. They are silently skipped in this window.
        activity = null

    }

    /**
     * After a config change the activity reference is replaced with the recreated
     * activity from the new binding.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity

    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one the Dart side uses, or no calls arrive here.
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "codeshake_base")
        // Calls are handled by a fresh plugin instance; shared state lives in the companion.
        channel!!.setMethodCallHandler(CodeshakePlugin())
        appContext = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when {
            call.method == "getPlatformVersion" -> {
                result.success("Android ${android.os.Build.VERSION.RELEASE}")
            }
            call.method == "checkBDCDynamicBundle" -> {
                // appContext is null until onAttachedToEngine has run, so Dart gets false and no
                // patch config request is made.
                if (appContext == null) {
                    result.success(false)
                } else {
                    VesselInitializer.forceRequestPatchConfig(appContext!!)
                    result.success(true)
                }
            }
            call.method == "updateTTNetEnvName" -> {
                // The cast fails if the arguments are null or not a map.
                val arguments = call.arguments as Map<*, *>
                // A missing or null flag counts as false, but a non-Boolean value fails the cast.
                val isBoe = arguments["isBoe"] as Boolean? ?: false
                val isPpe = arguments["isPpe"] as Boolean? ?: false
                val boeXTtEnv = arguments["boeXTtEnv"] as String?
                val ppeXTtEnv = arguments["ppeXTtEnv"] as String?
                if (boeXTtEnv != null && ppeXTtEnv != null) {
                    TtnetConfig.setConfig(isBoe, isPpe, boeXTtEnv, ppeXTtEnv)
                    result.success(true)
                } else {
                    result.success(false)
                }
            }
            call.method == "getBDCCommonBundleStateInfo" -> {
                // Any exception from the report manager makes Dart receive "{}" instead of an
                // error.
                val stateInfo: JSONObject = try {
                    PluginReportManager.getInstance().commonBundleStateInfo
                } catch (e: Exception) {
                    JSONObject()
                }
                result.success(stateInfo.toString())
            }
            call.method == "openGeckoDebugPage" -> {
                // With no activity nothing opens. A failed startActivity, such as a missing
                // activity class, is swallowed.
                activity?.let {
                    val intent = Intent()
                    intent.setClassName(
                        it.packageName,
                        "com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity"
                    )
                    try {
                        activity?.startActivity(intent)
                    } catch (e: Exception) {

                    }
                }
                // Reports true whether or not the page opened.
                result.success(true)
            }
            call.method == "isTTWebView" -> {
                result.success(
                    TTWebSdk.isTTWebView()
                )
            }
            call.method == "downloadTTWebViewKernel" -> {
                // A download starts only when g_2.c(appContext) is true and the kernel is not
                // already active. The result says whether the attempt started, and the outcome
                // arrives later through WebViewLoadListener toasts.
                if (g_2.c(appContext) && !TTWebSdk.isTTWebView()) {
                    ad.a(appContext)
                    TTWebSdk.tryDownloadKernel(
                        true, WebViewLoadListener(),
                        g_2.e(appContext)
                    )
                    result.success(true)
                } else {
                    result.success(false)
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Ignores the progress stages and reports only the final success or failure. Both are posted
     * to the UI thread through the stored activity, so no toast appears without one.
     */
    private class WebViewLoadListener internal constructor() :
        LoadListener {
        override fun onDownloadProgress(size: Long, downloadedSize: Long) {}
        override fun onDecompress() {}
        override fun onDex2Oat() {}
        override fun onSuccess() {
            activity?.runOnUiThread {
                showSuccessToast()
            }
        }

        override fun onFail(code: Int, message: String?) {
            activity?.runOnUiThread {
                showFailToast(code, message)
            }
        }

        companion object {
            /**
             * Uses appContext rather than the activity, and includes the bitness from BitnessInfo
             * in the text.
             */
            private fun showSuccessToast() {
                Toast.makeText(
                    appContext,
                    "TTWebView内核(" + BitnessInfo.getBitness() + "位)下载成功",
                    Toast.LENGTH_SHORT
                ).show()
            }

            /**
             * Appends the failure code and message; a null message is concatenated as "null".
             */
            private fun showFailToast(code: Int, msg: String?) {
                Toast.makeText(
                    appContext,
                    "TTWebView内核(" + BitnessInfo.getBitness() + "位)下载失败 " + code + " / " + msg,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Shared by the engine-attached instance and the handler instance created in
     * onAttachedToEngine.
     */
    companion object CodeshakePluginCompanion {
        private var appContext: Context? = null
        private var activity: Activity? = null
        private var channel: MethodChannel? = null

        fun onInstallSuccess(bundle: Bundle?) {
            // invokeMethod must run on the platform main thread, so the report is posted there;
            // with no activity it is dropped entirely.
            activity?.runOnUiThread {
                reportInstallSuccess(bundle)
            }
        }

        private fun reportInstallSuccess(bundle: Bundle?) {
            // json is null when bundle is null. putOpt then does nothing, and the log prints
            // "null".
            var json = bundle?.toJson()
            json?.putOpt("isBaseBundle", bundle?.isBaseBundle)
            ALog.d("vessel_bdc_dynamic", "bdc success: ${json?.toString()}")
            a_2.a("on_bdc_bundle_install_success", json)

            // Dart receives only the isBaseBundle flag, which is null for a null bundle. The call
            // is skipped if the channel was never created.
            channel?.invokeMethod(
                "onBDCBundleInstallSuccess",
                mapOf("isBaseBundle" to bundle?.isBaseBundle)
            )
        }

        fun onInstallFail(bundle: Bundle?) {
            // Same UI-thread hop as onInstallSuccess, and likewise dropped without an activity.
            activity?.runOnUiThread {
                reportInstallFail(bundle)
            }
        }

        private fun reportInstallFail(bundle: Bundle?) {
            var json = bundle?.toJson()
            json?.putOpt("isBaseBundle", bundle?.isBaseBundle)
            ALog.d("vessel_bdc_dynamic", "bdc fail: ${json?.toString()}")
            a_2.a("on_bdc_bundle_install_fail", json)

            // Mirrors the success path under a different method name, so Dart can tell the two
            // outcomes apart.
            channel?.invokeMethod(
                "onBDCBundleInstallFail",
                mapOf("isBaseBundle" to bundle?.isBaseBundle)
            )

        }

    }


}
