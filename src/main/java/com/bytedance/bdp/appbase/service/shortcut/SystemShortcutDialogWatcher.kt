/*
 * Detects a system dialog appearing over a target activity by watching activity lifecycle
 * callbacks. startWatch records a start time, creates a main-looper handler and registers for
 * callbacks. A pause of the target within 500 ms of that start schedules onShow 150 ms later. Any
 * resume while that is still pending cancels it, so a brief pause reports nothing, and a later
 * resume of the target after onShow has run reports onHide.
 */
package com.bytedance.bdp.appbase.service.shortcut

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bytedance.bdp.appbase.base.bdptask.BdpHandler

internal class SystemShortcutDialogWatcher : Application.ActivityLifecycleCallbacks {

    interface OnDialogStateChangedListener {
        fun onShow()
        fun onHide()
    }

    /**
     * Window in milliseconds after startWatch during which a target pause counts; e.g. a start at
     * 1000 and a pause at 1300 give 300 < 500 and schedule a show, while a pause at 1600 schedules
     * nothing.
     */
    private val sDuration = 500
    private val sCallbackDelay = 150L // delay of showing callback
    private var mTarget: Activity? = null
    private var mListener: OnDialogStateChangedListener? = null
    private var mStartTime: Long = 0
    private var mShowCallback: Runnable? = null
    /**
     * Set only by the show runnable, and it gates onHide, so a hide is reported only after a show
     * has actually been delivered.
     */
    private var mRealShow: Boolean = false
    private var mHandler:Handler?=null

    fun setTargetActivity(activity: Activity?) {
        mTarget = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity == mTarget) {
            if (SystemClock.elapsedRealtime() - mStartTime < sDuration) {
                mShowCallback = object : Runnable {
                    override fun run() {
                        mShowCallback = null
                        mRealShow = true
                        mListener?.onShow()
                    }
                }
                // mHandler is null until startWatch runs, so a pause before then posts nothing.
                mHandler?.postDelayed(mShowCallback!!, sCallbackDelay)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // This runs for any resumed activity, not only the target, and the early return also skips
        // the onHide check for that resume.
        mShowCallback?.let {
            mHandler?.removeCallbacks(it)
            return
        }
        if (activity == mTarget && mRealShow) {
            mListener?.onHide()
        }
    }

    fun startWatch(application: Application, listener: OnDialogStateChangedListener) {
        this.mListener = listener
        application.registerActivityLifecycleCallbacks(this)
        mStartTime = SystemClock.elapsedRealtime()
        mHandler= BdpHandler(Looper.getMainLooper())
    }

    /**
     * Unregisters first so no lifecycle callback can post again, then drops any pending show
     * before clearing the target and listener.
     */
    fun stopWatch(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
        mShowCallback?.let {
            mHandler?.removeCallbacks(it)
        }
        this.mTarget = null
        this.mListener = null
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
