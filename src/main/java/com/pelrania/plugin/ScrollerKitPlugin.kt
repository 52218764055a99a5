package com.pelrania.plugin

import android.os.Build
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class ScrollerKitPlugin : FlutterPlugin, MethodCallHandler {
  companion object{
    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null
  }

  /// The MethodChannel that handles the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the plugin is detached from the Flutter Engine
  private lateinit var channel: MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // When the patch proxy reports the call as supported, it has handled it, and none of the setup
    // below runs.
    if (PatchProxy.proxy(arrayOf(flutterPluginBinding), this, patchRedirect, false, 45507).isSupported) {
      return
    }
    // The channel name must match the one used on the Dart side, or calls never reach this
    // handler.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "app_package_scrollerkit")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (PatchProxy.proxy(arrayOf(call, result), this, patchRedirect, false, 45506).isSupported) {
      return
    }
    // Only "getPlatformVersion" is answered, with a string such as "Android 13". Any other method
    // reports not implemented, which Dart sees as a MissingPluginException.
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    if (PatchProxy.proxy(arrayOf(binding), this, patchRedirect, false, 45505).isSupported) {
      return
    }
    // Removing the handler stops the detached engine from calling into this plugin.
    channel.setMethodCallHandler(null)
  }
}
