package com.quatetix.common.ui

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** AuroraCommonUiPlugin */
class AuroraCommonUiPlugin: FlutterPlugin, MethodCallHandler {

  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The name "aurora_common_ui" must match the channel name used on the Dart side, or calls
    // never arrive here.
    channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "aurora_common_ui")
    channel.setMethodCallHandler(this)
  }

  /**
   * Only getPlatformVersion is answered; any other method reports notImplemented, which Flutter
   * surfaces to Dart as MissingPluginException.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Clearing the handler stops the engine from dispatching further calls into this instance.
    channel.setMethodCallHandler(null)
  }

  companion object
}
