/*
 * Hooks that FlutterRouter consults before ignoring a stack entry or starting a page; both return
 * false, so nothing is intercepted.
 */
package com.solrolor.router

import android.app.Activity
import android.content.Context
import com.bytedance.flutter.vessel.route.ActivityStackSyncer

object RouteInterceptors {

    fun shouldInterceptEntry(activity: Activity, entry: ActivityStackSyncer.Entry): Boolean {
        return false
    }

    fun shouldInterceptUrl(context: Context, openUrl: String, parmas: Map<String, Any?>?): Boolean {
        return false
    }
}
