/*
 * Listens for system broadcasts about screen unlock, screen on, screen off and the closing of
 * system dialogs, and passes each one on to registered listeners as a callback.
 * startSystemEventCapture registers the single DEFAULT_RECEIVER once, and stopSystemEventCapture
 * unregisters it. onReceive maps each broadcast action to a dispatch method, which calls every
 * listener while holding the object's lock. Two pieces of state are recorded along the way and
 * read by the check methods: the screen-off flag and the time of the last home or recent-apps
 * press.
 */
package com.tt.miniapp.component.nativeview.bgplay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.bytedance.bdp.appbase.base.log.BdpLogger

import java.util.ArrayList

/**
 * 系统事件监听
 */
object SystemEventCapture {
    private const val TAG = "SystemEventCapture"
    private const val KEY_REASON = "reason"
    private const val REASON_HOME = "homekey"
    private const val REASON_RECENT_APPS = "recentapps"
    private const val REASON_ASSIST = "assist"

    /**
     * Wall-clock time in milliseconds of the last home, recent-apps or assist broadcast; it stays
     * 0 until one arrives.
     */
    private var lastRecentOrHomeTime: Long = 0

    /**
     * Holds no duplicates, because addSystemEventListener checks contains first. Add, remove and
     * every dispatch take the object lock, so a change from another thread waits until a running
     * dispatch loop finishes.
     */
    var listeners = ArrayList<OnSystemEventListener>()
    /**
     * Guards against registering the receiver twice; it only becomes true once registerReceiver
     * returns without throwing.
     */
    @Volatile
    private var hasStartSystemEventCapture = false
    /**
     * Set by screen off and cleared only by user present, not by screen on, so it stays true while
     * the screen is lit but still locked.
     */
    private var isScreenOff = false

    /**
     * Reports whether a home, recent-apps or assist press happened within the last 800 ms. For
     * example, a stamp at 10000 and a query at 10500 give 500 ≤ 800, which is true; a query at
     * 10900 is false.
     */
    fun checkHasRecentAppOrHome(): Boolean {
        return System.currentTimeMillis() - lastRecentOrHomeTime <= 800
    }

    @Synchronized
    fun addSystemEventListener(listener: OnSystemEventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @Synchronized
    fun removeSystemEventListener(listener: OnSystemEventListener) {
        listeners.remove(listener)
    }

    /**
     * Each dispatch method runs the callbacks in insertion order on the caller's thread, which for
     * broadcasts is the receiver's thread, with the lock held.
     */
    @Synchronized
    private fun dispatchScreenUnLock() {
        listeners.forEach {
            it.onScreenUnLock()
        }
    }

    @Synchronized
    private fun dispatchRecentApps() {
        listeners.forEach {
            it.onRecentApps()
        }
    }

    @Synchronized
    private fun dispatchHome() {
        listeners.forEach {
            it.onHome()
        }
    }

    @Synchronized
    private fun dispatchScreenOff() {
        listeners.forEach {
            it.onScreenOff()
        }
    }

    @Synchronized
    private fun dispatchScreenOn() {
        listeners.forEach {
            it.onScreenOn()
        }
    }

    /**
     * If registration throws, the flag stays false, so a later call tries again.
     */
    @Synchronized
    fun startSystemEventCapture(context: Context) {
        if (!hasStartSystemEventCapture) {
            BdpLogger.d(TAG, "start system event capture")
            try {
                val intentFilter = IntentFilter()
                intentFilter.addAction(Intent.ACTION_USER_PRESENT)
                intentFilter.addAction(Intent.ACTION_SCREEN_ON)
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
                intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                context.registerReceiver(DEFAULT_RECEIVER, intentFilter)
                hasStartSystemEventCapture = true
            } catch (e: Exception) {
                BdpLogger.e(TAG, e)
            }
        }
    }

    fun checkIsScreenOff(): Boolean {
        return isScreenOff
    }

    @Synchronized
    fun stopSystemEventCapture(context: Context) {
        // The flag is cleared only when unregistering succeeds; after a failure it stays true, and
        // later start calls do nothing.
        if (hasStartSystemEventCapture) {
            try {
                BdpLogger.d(TAG, "stop system event capture")
                context.unregisterReceiver(DEFAULT_RECEIVER)
                hasStartSystemEventCapture = false
            } catch (e: Exception) {
                BdpLogger.e(TAG, e)
            }
        }
    }

    private val DEFAULT_RECEIVER = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_USER_PRESENT -> {
                    BdpLogger.d(TAG, "user present")
                    isScreenOff = false
                    dispatchScreenUnLock()
                }
                // Screen on notifies listeners but leaves isScreenOff untouched.
                Intent.ACTION_SCREEN_ON -> {
                    BdpLogger.d(TAG, "screen on")
                    dispatchScreenOn()
                }
                Intent.ACTION_SCREEN_OFF -> {
                    BdpLogger.d(TAG, "screen off")
                    isScreenOff = true
                    dispatchScreenOff()
                }
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS -> {
                    // A missing reason, or any reason not listed below, is logged and otherwise
                    // ignored.
                    val reason = intent.getStringExtra(KEY_REASON)
                    BdpLogger.d(TAG, "reason = $reason")
                    when (reason) {
                        // An assist press is reported to listeners the same way as a recent-apps
                        // press, and both refresh the timestamp.
                        REASON_ASSIST, REASON_RECENT_APPS -> {
                            BdpLogger.d(TAG, "recentApps")
                            lastRecentOrHomeTime = System.currentTimeMillis()
                            dispatchRecentApps()
                        }
                        REASON_HOME -> {
                            BdpLogger.d(TAG, "home")
                            lastRecentOrHomeTime = System.currentTimeMillis()
                            dispatchHome()
                        }
                    }
                }
            }
        }
    }

    /**
     * Callbacks are invoked while the capture object's lock is held, so they should not block.
     */
    interface OnSystemEventListener {
        fun onScreenUnLock()
        fun onRecentApps()
        fun onHome()
        fun onScreenOff()
        fun onScreenOn()
    }
}
