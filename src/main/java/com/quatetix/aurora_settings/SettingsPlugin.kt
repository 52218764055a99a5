/*
 * Handles the aurora_settings method channel so Dart can report A/B test exposures. exposeABTest
 * goes through reportExposure in SettingsKt, while exposeLocalABTest calls exposeLocal directly on
 * the exposer for InternalSettingsHelper's instance. The channel is created in onAttachedToEngine,
 * and its handler is cleared in onDetachedFromEngine. Each override defers to PatchProxy.proxy
 * when that result reports isSupported.
 */
package com.quatetix.aurora_settings

import com.bytedance.news.common.settings.api.exposure.ABTestExposer
import com.bytedance.news.common.settings.internal.InternalSettingsHelper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class SettingsPlugin: FlutterPlugin, MethodCallHandler {
  companion object {
    @JvmField
    var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
  }
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(flutterPluginBinding), this, changeQuickRedirect, false, 759)
    if (patchProxyResult.isSupported) {
      return
    }
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "aurora_settings")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(binding), this, changeQuickRedirect, false, 757)
    if (patchProxyResult.isSupported) {
      return
    }
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(call, result), this, changeQuickRedirect, false, 758)
    if (patchProxyResult.isSupported) {
      return
    }
    when(call.method) {
      "exposeABTest" -> {
        val key = call.argument<String>("key")
        // A missing key is skipped without error, and Dart still receives success(null).
        key?.run {
          reportExposure(key)
        }
        result.success(null)
      }
      "exposeLocalABTest" -> {
        val vid = call.argument<String>("vid")
        // Unlike key above, vid is passed on even when Dart left it out and it is null.
        ABTestExposer.get(InternalSettingsHelper.getInstance()).exposeLocal(vid)
        // Dart receives true whatever exposeLocal did.
        result.success(true)
      }
      else -> {
        // Any other method name reaches Dart as a not-implemented error, which the Flutter side
        // raises as MissingPluginException.
        result.notImplemented()
      }
    }
  }
}
