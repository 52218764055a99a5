/*
 * Opens Flutter pages by route and carries their results back to the caller. openUrlForResult
 * stores the callback under the url and starts a flagged FlutterNormalActivity. When that page
 * returns, handleForResultReturn either calls the callback through deliverResult or broadcasts the
 * result to a RouteResultReceiver in the caller's process. init wires the route plugin and stack
 * tracking only in the main process.
 */
package com.solrolor.router

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.quatetix.business_base.util.process.ProcessNameResolver
import com.quatetix.push.AuroraPushPlugin
import com.bytedance.flutter.vessel.route.ActivityStackSyncer
import com.bytedance.flutter.vessel.route.RouteAppPlugin
import com.pelrania.MainActivity
import com.solrolor.activity.FlutterBaseActivity
import com.solrolor.activity.FlutterNormalActivity
import com.solrolor.activity.OpenRedirectActivity
import io.flutter.embedding.android.FlutterActivity

object FlutterRouter {

    /**
     * Keyed by the url given to openUrlForResult. A second request for the same url replaces the
     * earlier callback, and an entry is removed once its result is delivered, so each callback
     * fires at most once.
     */
    private val pendingCallbacks = mutableMapOf<String, ResultCallback2?>()

    fun deliverResult(openUrl: String, result: Any?) {
        val callback = pendingCallbacks[openUrl]
        if (callback != null) {
            callback.onResult(result)
            pendingCallbacks.remove(openUrl)
        }
    }

    fun findFlutterActivity(activity: Activity): FlutterBaseActivity? {
        val synStack = ActivityStackSyncer.getInstance().findStackOfActivity(activity)
        // Topmost Flutter activity of the stack that is not finishing
        return synStack?.activityStack?.findLast {
            it.activity is FlutterBaseActivity && !it.activity.isFinishing
        }?.activity as? FlutterBaseActivity
    }

    /**
     * Installed as the stack syncer's entry parser. Every entry whose activity is not a
     * FlutterActivity is flagged ignore, unless an interceptor claims it first.
     */
    private fun markIgnoredEntry(activity: Activity, entry: ActivityStackSyncer.Entry) {
        if (RouteInterceptors.shouldInterceptEntry(activity, entry)) {
            return
        }

        if (activity is FlutterActivity) {
            return
        }

        entry.ignore = true
    }

    fun init(application: Application) {
        if (ProcessNameResolver.isMainProcess(application)) {
            RouteAppPlugin.init { context, uri, params -> openUrl(context, uri, params) }
            ActivityStackSyncer.getInstance().run {
                setEntryParser(::markIgnoredEntry)
                setup(application)
            }
        }

        // Set in every process, unlike the route plugin and the stack syncer above.
        AuroraPushPlugin.NotificationOpener.setOpenHandler(::openActivityOnClickNotification)
    }

    fun openUrl(context: Context, openUrl: String, params: Map<String, Any?>?) {
        startFlutterActivity(context, openUrl, params, false)
    }

    fun openUrlForResult(
        context: Context,
        openUrl: String,
        params: Map<String, Any?>?,
        callback: ResultCallback2?
    ) {
        pendingCallbacks[openUrl] = callback
        startFlutterActivity(context, openUrl, params, true)

        // Processes do not share pendingCallbacks, so a page whose process has no callback
        // broadcasts the result instead. Each call registers a new receiver, and that receiver
        // unregisters itself after one result.
        if (!ProcessNameResolver.isMainProcess(context)) {
            // setup route result receiver if needed
            RouteResultReceiver.register(context)
        }
    }

    fun openActivityOnClickNotification(context: Context, fromIgnoreCache: Boolean) {
        launchHome(context, fromIgnoreCache)
    }

    private fun launchHome(context: Context, fromIgnoreCache: Boolean) {
        val intent = Intent()
        // NEW_TASK lets this start from a context that is not an activity. MainActivity is
        // targeted until it has been created, and OpenRedirectActivity after that.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        if (!MainActivity.created) {
            intent.setClass(context, MainActivity::class.java)
        } else {
            intent.setClass(context, OpenRedirectActivity::class.java)
        }
        context.startActivity(intent)
    }

    private fun startFlutterActivity(
        context: Context,
        url: String,
        params: Map<String, Any?>?,
        forResult: Boolean
    ) {
        val prefix = "sslocal://flutter?url="
        val route = url.removePrefix(prefix)
        if (RouteInterceptors.shouldInterceptUrl(context, route, params)) {
            return
        }
        val intent = Intent(context, FlutterNormalActivity::class.java)
        intent.putExtra("route", route)
        params?.run {
            intent.putExtra("params", HashMap(this))
        }
        if (route == "/DemoForResult") {
            // demo 专用
            intent.putExtra("dartEntrypoint", "mixRouterForResultDemoEntryPoint")
        }
        if (forResult) {
            // handleForResultReturn looks for this marker before it sends back any result.
            intent.putExtra("__flutterForResult", true)
        }
        context.startActivity(intent)
    }

    fun handleForResultReturn(activity: Activity, result: Map<String, Any?>?) {
        val intent = activity.intent ?: return
        if (!intent.hasExtra("__flutterForResult")) {
            return
        }
        val route = activity.intent.getStringExtra("route")!!
        // A callback found here means the caller shares this process; otherwise the result is
        // broadcast under the same route.
        val callback = pendingCallbacks[route]
        if (callback != null) {
            deliverResult(route, result)
        } else {
            RouteResultReceiver.sendResult(activity, route, result)
        }
    }
}
