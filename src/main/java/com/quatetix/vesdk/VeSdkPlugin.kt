package com.quatetix.vesdk

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The aurora_vesdk plugin as GeneratedPluginRegistrant adds it. Nothing in the tree names its
 * channel methods, so it opens no channel.
 */
class VeSdkPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
