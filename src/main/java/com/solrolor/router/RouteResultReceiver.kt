/*
 * Carries page results between processes. sendResult broadcasts the route and a JSON form of the
 * result within this package. A receiver created by register parses it, hands it to
 * FlutterRouter.deliverResult and then unregisters itself, so each registration handles one
 * broadcast.
 */
package com.solrolor.router

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.bytedance.flutter.vessel.utils.GsonUtils

class RouteResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast without a route is dropped, and a missing result string is delivered as
        // null.
        val route = intent?.getStringExtra("route") ?: return
        val resultString = intent.getStringExtra("result")
        val result = if (resultString != null) {
            GsonUtils.fromJson(resultString, MutableMap::class.java)
        } else {
            null
        }
        FlutterRouter.deliverResult(route, result)
        context?.unregisterReceiver(this)
    }

    companion object {

        fun register(context: Context) {
            val filter = IntentFilter().apply {
                addAction("com.solrolor.OPEN_FLUTTER_FOR_RESULT")
            }
            // From API 33 the receiver is registered as not exported; on earlier versions, senders
            // must hold the package-scoped permission named below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    RouteResultReceiver(),
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                context.registerReceiver(
                    RouteResultReceiver(),
                    filter,
                    context.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION",
                    null
                )
            }
        }

        fun sendResult(context: Context, url: String, result: Map<String, Any?>?) {
            val broadcastIntent = Intent().apply {
                action = "com.solrolor.OPEN_FLUTTER_FOR_RESULT"
                // Limits delivery to receivers in this package; a null result is sent as a null
                // extra.
                setPackage(context.packageName)
                putExtra("route", url)
                val resultString = if (result != null) {
                    GsonUtils.toJson(result)
                } else {
                    null
                }
                putExtra("result", resultString)
            }
            context.sendBroadcast(broadcastIntent)
        }
    }
}
