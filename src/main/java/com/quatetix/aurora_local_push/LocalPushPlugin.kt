/*
 * Handles the aurora_local_push method channel for Flutter: it starts and stops ForegroundService
 * and posts a single notification through LocalPushHelper. onAttachedToEngine must run before any
 * call, because it creates the channel and stores the application context that every branch uses.
 * onDetachedFromEngine only clears the handler. The start and notify branches read the same four
 * string arguments, and any argument Dart leaves out arrives as null. Every override first
 * consults PatchProxy.proxy and skips its body when the result is supported.
 */
package com.quatetix.aurora_local_push

import android.content.Context
import android.content.Intent
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** LocalPushPlugin */
class LocalPushPlugin: FlutterPlugin, MethodCallHandler {
  companion object {
    @JvmField
    var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
  }
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * This is the application context from the binding, kept so services can be started and stopped
   * without an activity. Because it is lateinit, reading it before attachment throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var globalContext: Context;

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(flutterPluginBinding), this, changeQuickRedirect, false, 490)
    if (patchProxyResult.isSupported) {
      return
    }
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "aurora_local_push")
    channel.setMethodCallHandler(this)
    globalContext = flutterPluginBinding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(binding), this, changeQuickRedirect, false, 488)
    if (patchProxyResult.isSupported) {
      return
    }
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(call, result), this, changeQuickRedirect, false, 489)
    if (patchProxyResult.isSupported) {
      return
    }
    when(call.method) {
      "startForegroundService" -> {
        // The arguments are copied into extras under the same names that
        // ForegroundService.onStartCommand reads back.
        val intent = Intent(globalContext, ForegroundService::class.java)
        val title = call.argument<String>("title")
        val content = call.argument<String>("content")
        val icon = call.argument<String>("icon")
        val activityName = call.argument<String>("activityName")
        intent.putExtra("title", title)
        intent.putExtra("content", content)
        intent.putExtra("icon", icon)
        intent.putExtra("activityName", activityName)
        // From Android 8 (API 26), a service started this way must promote itself with
        // startForeground, which ForegroundService does in onStartCommand. Older versions use a
        // plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          globalContext.startForegroundService(intent)
        } else {
          globalContext.startService(intent)
        }
        // Dart gets its reply as soon as the start is requested, not when the notification
        // appears.
        result.success(null)
      }
      "stopForegroundService" -> {
        val intent = Intent(globalContext, ForegroundService::class.java)
        // stopService ends the service no matter how many starts came before it, and
        // ForegroundService.onDestroy then removes the notification.
        globalContext.stopService(intent)
        result.success(null)
      }
      "sendNotification" -> {
        val title = call.argument<String>("title")
        val content = call.argument<String>("content")
        val icon = call.argument<String>("icon")
        val activityName = call.argument<String>("activityName")
        // This posts a notification without involving the service. Whatever the helper returns is
        // sent back to Dart unchanged.
        val success = LocalPushHelper.showNotification(globalContext, title,
                content, icon, activityName, null)
        result.success(success)
      }
      else -> result.notImplemented()
    }
  }
}
