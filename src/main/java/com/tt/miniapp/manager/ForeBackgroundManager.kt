/*
 * Tracks the foreground and background state and arms one delayed task on the main looper each
 * time the app goes to the background. onForeground clears the flags, cancels the task and
 * notifies listeners. Pausing the strategy cancels the pending task; resuming re-arms it only
 * while in the background. When the task fires, it checks the state again before marking the
 * over-limit flag and notifying listeners.
 */
package com.tt.miniapp.manager

import android.os.Handler
import android.os.Looper
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService.ForeBackgroundListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Whether the mini app is in the foreground, told to its listeners; once it has stayed in the
 * background longer than BACKGROUND_LIMIT_MILLIS they hear onBackgroundOverLimitTime (unless that
 * strategy is paused, e.g. while the app is reopened by a new intent).
 */
class ForeBackgroundManager(private val appContext: BdpAppContext) {
    companion object {
        private const val TAG = "ForeBackgroundManager"
        /**
         * That is 5 × 60 × 1000 = 300000 ms.
         */
        const val BACKGROUND_LIMIT_MILLIS = 5 * 60 * 1000L
    }

    private val mListeners = CopyOnWriteArrayList<ForeBackgroundListener>()
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance lets removeCallbacks find and cancel the one that was posted.
     */
    private val mOverLimitTask = Runnable { onOverLimitTime() }

    @Volatile
    var isBackground = false
        private set
    @Volatile
    private var mGoingBackground = false
    @Volatile
    var isStayBackgroundOverLimitTime = false
        private set
    @Volatile
    private var mStrategyPaused = false

    /**
     * True from setGoingBackground(true) until the next onBackground or onForeground, both of
     * which reset the going-background flag.
     */
    val isBackgroundOrGoingBackground: Boolean
        get() = isBackground || mGoingBackground

    fun setGoingBackground(goingBackground: Boolean) {
        mGoingBackground = goingBackground
    }

    fun onBackground() {
        BdpLogger.i(TAG, "onBackground", appContext.appInfo.appId)
        isBackground = true
        mGoingBackground = false
        mListeners.forEach { it.onBackground() }
        scheduleOverLimit()
    }

    fun onForeground() {
        BdpLogger.i(TAG, "onForeground", appContext.appInfo.appId)
        isBackground = false
        mGoingBackground = false
        isStayBackgroundOverLimitTime = false
        mHandler.removeCallbacks(mOverLimitTask)
        mListeners.forEach { it.onForeground() }
    }

    fun pauseBackgroundOverLimitTimeStrategy() {
        mStrategyPaused = true
        mHandler.removeCallbacks(mOverLimitTask)
    }

    fun resumeBackgroundOverLimitTimeStrategy() {
        // The wait restarts in full: after 4 minutes in the background, a pause and a resume give
        // another 5 minutes.
        mStrategyPaused = false
        if (isBackground) {
            scheduleOverLimit()
        }
    }

    fun registerForeBackgroundListener(listener: ForeBackgroundListener) {
        mListeners.addIfAbsent(listener)
    }

    fun unregisterForeBackgroundListener(listener: ForeBackgroundListener) {
        mListeners.remove(listener)
    }

    /**
     * Listeners and the pending task are dropped, but the state flags are kept.
     */
    fun clear() {
        mListeners.clear()
        mHandler.removeCallbacks(mOverLimitTask)
    }

    private fun scheduleOverLimit() {
        // Removing first keeps at most one task pending, so a repeated onBackground restarts the
        // wait.
        mHandler.removeCallbacks(mOverLimitTask)
        if (!mStrategyPaused) {
            mHandler.postDelayed(mOverLimitTask, BACKGROUND_LIMIT_MILLIS)
        }
    }

    private fun onOverLimitTime() {
        // The state is checked again because it may have changed between posting and running the
        // task.
        if (!isBackground || mStrategyPaused) return
        isStayBackgroundOverLimitTime = true
        mListeners.forEach { it.onBackgroundOverLimitTime() }
    }
}
