/*
 * Keeps one VideoSurfaceHolder per name, and calls with the same name reuse that holder. Detaching
 * from the engine destroys every holder. onAttachedToEngine must set binding before any call
 * arrives.
 */
package com.bytedance.af.surface

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Channel bd_vesdk: one video surface per name. "setSize" {name, width, height} makes the
 * surface (its texture id goes out on "com.example/vesdk/event/<name>"), "release" {name} lets go
 * of the texture and "destroy" {name} tears the surface down.
 */
class VeSdkFlutterPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var binding: FlutterPlugin.FlutterPluginBinding
    private lateinit var channel: MethodChannel
    private val holders = HashMap<String, VideoSurfaceHolder>()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binding = binding
        channel = MethodChannel(binding.binaryMessenger, "bd_vesdk")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        holders.values.forEach { it.destroy() }
        holders.clear()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Every method needs a name, including unknown ones, so a call without one fails with "-1"
        // before the method is checked.
        val name = call.argument<String>("name")
        if (name == null) {
            result.error("-1", "name is required", null)
            return
        }
        when (call.method) {
            "setSize" -> {
                // getOrPut makes the holder only once; a later setSize with the same name resizes
                // and rebinds it.
                val holder = holders.getOrPut(name) { VideoSurfaceHolder(binding, name) }
                // A missing width or height reaches the holder as -1.
                holder.setSize(call.argument<Int>("width") ?: -1, call.argument<Int>("height") ?: -1)
                holder.bindSurface(binding)
                // The reply is null when the holder has no surface entry.
                result.success(holder.surfaceEntry?.id())
            }
            "release" -> {
                holders[name]?.releaseSurface()
                result.success(null)
            }
            "destroy" -> {
                // The holder is removed before it is destroyed, so a later setSize with this name
                // builds a fresh holder.
                holders.remove(name)?.destroy()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
