/*
 * Opens the aurora_mssdk method channel when the plugin is attached to an engine and answers only
 * getPlatformVersion, with the Android release string; every other method gets notImplemented.
 */
package com.quatetix.mssdk

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** MsSdkPlugin: the aurora_mssdk channel the registrant adds. */
class MsSdkPlugin : FlutterPlugin, MethodCallHandler {

  private lateinit var channel: MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The channel runs on the engine's Dart executor, so the Dart side must use the same channel
    // name.
    channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "aurora_mssdk")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      // A device on release 13, for instance, answers "Android 13".
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Reads the lateinit channel, so this throws if onAttachedToEngine never ran; clearing the
    // handler stops calls reaching this instance.
    channel.setMethodCallHandler(null)
  }
}
