/*
 * Listeners sit in one copy-on-write list per broadcast type, and the two lifecycle methods are
 * synchronized around the single system receiver they create and release. registerReceiver and
 * unregisterReceiver only touch those lists, so listeners can come and go at any time, even before
 * onAppCreate.
 */
package com.tt.miniapp.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.bytedance.bdp.appbase.context.BdpAppContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * From app creation one system receiver listens for time and time-zone changes and hands each to
 * the receivers registered for its type; it is unregistered when the context is destroyed.
 */
class AppbrandBroadcastServiceImpl(appContext: BdpAppContext) : AppbrandBroadcastService(appContext) {
    /**
     * The keys are fixed here, so registering or unregistering any other type is silently ignored.
     * Copy-on-write lists let onReceive iterate while listeners are added or removed.
     */
    private val receivers = mapOf(
        BROAD_CAST_TIME_CHANGED to CopyOnWriteArrayList<LightBroadcastReceiver>(),
        BROAD_CAST_TIMEZONE_CHANGED to CopyOnWriteArrayList<LightBroadcastReceiver>()
    )
    private var systemReceiver: BroadcastReceiver? = null

    override fun registerReceiver(type: Int, receiver: LightBroadcastReceiver) {
        // addIfAbsent keeps one entry per listener instance, so registering the same listener
        // twice still delivers each broadcast once.
        receivers[type]?.addIfAbsent(receiver)
    }

    override fun unregisterReceiver(type: Int, receiver: LightBroadcastReceiver) {
        receivers[type]?.remove(receiver)
    }

    @Synchronized
    override fun onAppCreate() {
        // Repeated onAppCreate calls register at most one system receiver.
        if (systemReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val type = when (intent.action) {
                    Intent.ACTION_TIME_CHANGED -> BROAD_CAST_TIME_CHANGED
                    Intent.ACTION_TIMEZONE_CHANGED -> BROAD_CAST_TIMEZONE_CHANGED
                    else -> return
                }
                // forEach walks a snapshot of the list, so a listener removed during delivery may
                // still get this broadcast.
                receivers[type]?.forEach { it.onReceive(type, context, intent) }
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        // Registered on the application context, not an activity.
        appContext.applicationContext.registerReceiver(receiver, filter)
        systemReceiver = receiver
    }

    @Synchronized
    override fun onDestroy() {
        systemReceiver?.let { appContext.applicationContext.unregisterReceiver(it) }
        // Cleared after unregistering, so a second onDestroy does nothing and a later onAppCreate
        // can register again.
        systemReceiver = null
    }
}
