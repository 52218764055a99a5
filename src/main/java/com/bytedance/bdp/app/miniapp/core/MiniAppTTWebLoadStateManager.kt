/*
 * tryDownloadTTWebView starts a kernel download whose listener overwrites the single volatile
 * loadState at each step, so readers see only the latest state. openTTWebViewLoadingActivity
 * stores the caller's callback under a fresh id from a counter and starts the loading activity
 * with that id as its callback_id extra. The activity later passes the id to one of the three
 * callbackLoad methods. Each of them removes the callback before invoking it, so a callback runs
 * at most once, and an unknown or already used id does nothing.
 */
package com.bytedance.bdp.app.miniapp.core

import android.content.Context
import android.content.Intent
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebLoadListener
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut
import com.tt.miniapp.activity.TTWebViewLoadingActivity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Load state of the web view kernel a launch may depend on: downloading (1, value the percent),
 * decompressing (101), optimising (102), loaded (200) or failed (the kernel's negative status).
 * The loading screen polls it and answers the launch's callback by the id it was opened with.
 */
object MiniAppTTWebLoadStateManager {
    data class State(val state: Int, val value: Int)

    interface ITTWebViewLoadingActivityCallback {
        fun onSuccess()
        fun onFailure(state: State)
        fun onCancel(state: State?)
    }

    @Volatile
    private var loadState = State(0, 0)
    private val callbackIds = AtomicInteger()
    private val callbacks = ConcurrentHashMap<Int, ITTWebViewLoadingActivityCallback>()

    @JvmStatic
    fun getLoadState(): State = loadState

    @JvmStatic
    fun isSuccess(): Boolean = loadState.state == 200

    @JvmStatic
    fun tryDownloadTTWebView(processName: String) {
        TTWebShortCut.tryDownloadKernel(true, object : IBdpTTWebLoadListener {
            override fun onDownloadProgress(current: Long, total: Long) {
                // The percent is computed in Long before toInt, so 30 of 120 bytes gives 25. A
                // total of 0 or less gives 0 instead of dividing by zero.
                loadState = State(1, if (total > 0) (current * 100 / total).toInt() else 0)
            }

            override fun onDecompress() {
                loadState = State(101, 0)
            }

            override fun onDex2Oat() {
                loadState = State(102, 0)
            }

            override fun onSuccess() {
                loadState = State(200, 100)
            }

            override fun onFail(status: Int, misc: String?) {
                // A non-negative failure status still maps to state -1, so failed states are
                // always negative while value keeps the raw status. For example, status 3 gives
                // State(-1, 3) and status -5 gives State(-5, -5).
                loadState = State(if (status < 0) status else -1, status)
            }
        }, processName)
    }

    @JvmStatic
    fun openTTWebViewLoadingActivity(context: Context, callback: ITTWebViewLoadingActivityCallback) {
        val id = callbackIds.incrementAndGet()
        callbacks[id] = callback
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the activity.
        context.startActivity(Intent(context, TTWebViewLoadingActivity::class.java)
            .putExtra("callback_id", id)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun callbackLoadSuccess(callbackId: Int) {
        callbacks.remove(callbackId)?.onSuccess()
    }

    @JvmStatic
    fun callbackLoadFailure(callbackId: Int, state: State) {
        callbacks.remove(callbackId)?.onFailure(state)
    }

    @JvmStatic
    fun callbackLoadCancel(callbackId: Int, state: State?) {
        callbacks.remove(callbackId)?.onCancel(state)
    }
}
