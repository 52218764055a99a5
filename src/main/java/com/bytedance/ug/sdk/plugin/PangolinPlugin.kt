/*
 * Flutter plugin that answers the "pangolin" method channel with one call, getChannel, which
 * returns the app channel that AppChannels reads from the stored context; any other method name
 * gets notImplemented.
 */
package com.bytedance.ug.sdk.plugin

import android.content.Context
import androidx.annotation.NonNull
import com.bytedance.channel.AppChannels
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class PangolinPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel

    private var context: Context? = null


    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }


    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Keeps the first context received, so attaching to a later engine does not replace it.
        context = context ?: flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "pangolin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        if (call.method == "getChannel") {
            // Replies null when no context is stored.
            result.success(context?.run { AppChannels.getChannel(this) })
        } else {
            result.notImplemented()
        }
    }

    companion object
}
