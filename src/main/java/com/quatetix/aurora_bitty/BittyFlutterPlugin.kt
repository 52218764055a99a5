/*
 * Bridges a Flutter method channel named "aurora_bitty" to the Bdp mini-app runtime on Android.
 * onAttachedToEngine keeps the application context and registers this object as the handler.
 * onAttachedToActivity keeps the host FlutterActivity, which the recent-list call needs, so that
 * call fails before an activity is attached. onMethodCall dispatches on the method name: it can
 * open a schema, or list recent mini-apps as JSON with missing schemas filled in by
 * SchemaUrlBuilder. It can also build a launch schema from arguments, clear stored mini-app data
 * or show a toast, and it replies notImplemented to unknown names.
 */
package com.quatetix.aurora_bitty

import android.content.Context
import android.os.Build
import com.quatetix.aurora_bitty.util.SchemaUrlBuilder
import com.bytedance.bdp.appbase.history.BdpAppHistoryService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpplatform.Bdp
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.google.gson.Gson
import com.tt.miniapphost.MiniAppStorageManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class BittyFlutterPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    /**
     * Application context from the engine binding; storage cleanup and the toast use it, so they
     * do not depend on an attached activity.
     */
    private lateinit var context: Context
    private lateinit var channel: MethodChannel
    /**
     * Set only in onAttachedToActivity, which casts the binding's activity, so the host activity
     * must be a FlutterActivity or attaching throws.
     */
    private lateinit var flutterActivity: FlutterActivity

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        // The Dart side must use this same channel name for its calls to reach onMethodCall.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "aurora_bitty")
        channel.setMethodCallHandler(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        flutterActivity = binding.activity as FlutterActivity
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }
            "open_bitty" -> {
                // The schema argument goes to Bdp as is, even when null, and true is returned
                // right after the call without waiting for the mini-app to start.
                Bdp.getInst().open(call.argument("schema"))
                result.success(true)
            }
            // 获取小程序列表
            "get_recent_bitty" -> {
                // The reply is sent from inside the history callback, so the Dart future completes
                // only when the recent list arrives; the callback's second parameter is ignored.
                BdpManager.getInst().getService(BdpAppHistoryService::class.java)
                    .getRecentAppList(flutterActivity) { list, _ ->
                        val scene = call.argument<String>("scene")
                        val launchFrom = call.argument<String>("launch_from")
                        val location = call.argument<String>("location")
                        // All three values are needed to build fallback schemas, so a missing one
                        // fails the whole call even if every entry already has a schema.
                        if (scene == null || launchFrom == null || location == null) {
                            result.error("400", "请检查入口场景值!!", null)
                            return@getRecentAppList
                        }
                        list.forEach { appInfo ->
                            if (appInfo.schema.isNullOrEmpty()) {
                                // Entries are changed in place, and only those with a null or
                                // empty schema get one, built from their own appId and isGame plus
                                // the caller's scene, launch_from and location.
                                appInfo.schema = SchemaUrlBuilder.buildSchema(
                                    appInfo.appId,
                                    appInfo.isGame,
                                    scene,
                                    launchFrom,
                                    location
                                )
                            }
                        }
                        // The list, including the filled-in schemas, is serialized to a single
                        // JSON string, so Dart receives text to decode rather than a structured
                        // list.
                        val data = Gson().toJson(list)
                        // Flutter channel results are expected on the platform thread, so the
                        // success reply is posted to the activity's UI thread.
                        flutterActivity.runOnUiThread {
                            result.success(data)
                        }
                    }
            }
            "join_bitty_schema" -> {
                // A missing appId, scene or launch_from ends the handler early with an error reply. Location,
                // startPage and startQuery fall back to empty values.
                val appId = call.argument<String?>("appId")
                    ?: return result.error("400", "appId is required", null)
                // Schemas built by this method are always built as non-game.
                val isGame = false
                val scene = call.argument<String?>("scene")
                    ?: return result.error("400", "请检查入口场景值!!", null)
                val launchFrom = call.argument<String?>("launch_from")
                    ?: return result.error("400", "请检查入口场景值!!", null)
                val location = call.argument<String?>("location") ?: ""
                val startPage = call.argument<String>("startPage") ?: ""
                // With these defaults buildSchema always receives non-null location, page and
                // query values.
                val startQuery = call.argument<Map<String, String>>("startQuery") ?: mutableMapOf()
                val url = SchemaUrlBuilder.buildSchema(
                    appId, isGame, scene, launchFrom, location, startPage, startQuery
                )
                result.success(url)
            }
            // 清除所有小程序的本地数据
            "cleanAllMiniAppStorage" -> {
                MiniAppStorageManager.getInstance().cleanAllMiniAppStorage(context)
                result.success(null)
            }
            "toast" -> {
                // Every argument is fixed here, so Dart cannot choose what the toast shows.
                BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
                    .showToast(context, "", "success", 2000L, null)
                result.success(null)
            }
            "preload" -> result.success(null)
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is removed; the stored context and activity references stay set.
        channel.setMethodCallHandler(null)
    }

    override fun onDetachedFromActivity() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

    override fun onDetachedFromActivityForConfigChanges() {

    }

}
