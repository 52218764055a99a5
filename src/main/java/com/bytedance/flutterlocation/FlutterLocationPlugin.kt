/*
 * Connects the Flutter engine and Activity lifecycles to two location handlers. Attaching to the
 * engine opens their channels on the engine's messenger, and detaching releases them. Every
 * Activity attach, detach and reattach passes each handler the current Activity or null. Both
 * handlers therefore always hold the same Activity, and calls that arrive between a detach and a
 * reattach find it null.
 */
package com.bytedance.flutterlocation

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/**
 * FlutterLocationPlugin
 * LBS Native 插件入口
 */
class FlutterLocationPlugin : FlutterPlugin, ActivityAware {
    // Method Channel 处理类
    private val locationHandler = LocationMethodHandler()

    /**
     * Receives the same attach, release and Activity updates as the method handler, in the same
     * order.
     */
    private val streamHandler = LocationEventHandler()

    /**
     * 当前 Flutter 引擎初始化时执行初始化操作
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        locationHandler.setupChannel(binding.binaryMessenger)
        streamHandler.attach(binding.binaryMessenger)
    }

    /**
     * 当前 Flutter 引擎释放时执行释放操作
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        locationHandler.dispose()
        streamHandler.release()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        locationHandler.setActivity(binding.activity)
        streamHandler.setActivity(binding.activity)
    }

    /**
     * The Activity is cleared during a configuration change, so requests made before the reattach
     * see no Activity.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        locationHandler.setActivity(null)
        streamHandler.setActivity(null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        locationHandler.setActivity(binding.activity)
        streamHandler.setActivity(binding.activity)
    }

    override fun onDetachedFromActivity() {
        locationHandler.setActivity(null)
        streamHandler.setActivity(null)
    }
}
