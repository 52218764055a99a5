/*
 * Registers as both a Flutter plugin and an activity lifecycle listener, but every override has an
 * empty body. As a result, attaching, detaching and every activity event leave the plugin's state
 * unchanged, and no work happens in any of these callbacks.
 */
package com.quatetix.plugin

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.flutter.embedding.engine.plugins.FlutterPlugin
import java.util.ArrayList

class FlutterLifecyclePlugin : Application.ActivityLifecycleCallbacks, FlutterPlugin {

    private val names: MutableList<String> = ArrayList()
    private val limit = 10

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    companion object

}
