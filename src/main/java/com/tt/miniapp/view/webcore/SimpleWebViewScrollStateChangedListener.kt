/*
 * Turns WebView scroll-position changes and touch events into start and stop callbacks for
 * scrolling and flinging. mState goes from 0 (idle) to 1 on the first scroll change. It goes to 2
 * when a touch release is fast enough, and back to 0 once no scroll change has come for 200 ms.
 * Both entry points share this state and the timestamps, and the stop callbacks run on the main
 * looper.
 */
package com.tt.miniapp.view.webcore

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.VelocityTracker
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class SimpleWebViewScrollStateChangedListener {
  private val mHandler: Handler
  private var mStartScrollTime: Long
  private var mState: Int
  private var mLastScrollTime: Long
  private var mRunnable: Runnable?
  private var mLastFlingingTime: Long
  private var mVelocityTracker: VelocityTracker?
  abstract fun onStartScroll()
  abstract fun onStartFling()
  abstract fun onStopScroll(duration: Long)
  abstract fun onStopFling(duration: Long)
  /**
   * Only release and cancel events act, and a fling is detected only while mState is 1, so a
   * release before any scroll change starts nothing.
   */
  fun handleTouchEvent(ev: MotionEvent) {
    val patchRes: PatchProxyResult =
        PatchProxy.proxy(
            arrayOf<Any>(ev),
            this,
            changeQuickRedirect,
        false,
        78603
    )
    if (!patchRes.isSupported) {
      if (mVelocityTracker == null) {
        mVelocityTracker = VelocityTracker.obtain()
      }
      mVelocityTracker?.addMovement(ev)
      when (ev.action) {
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
          if (mState == 1) {
            /*
             * Compute velocity and check if it is fling or not.
             */
            mVelocityTracker?.computeCurrentVelocity(100, 1000.0f)
            if ((Math.abs(mVelocityTracker?.xVelocity ?: 0.0f) > 500.0f)) {
              mState = 2
              mLastFlingingTime = SystemClock.elapsedRealtime()
              onStartFling()
            } else if ((Math.abs(mVelocityTracker?.yVelocity ?: 0.0f) > 500.0f)) {
              mState = 2
              mLastFlingingTime = SystemClock.elapsedRealtime()
              onStartFling()
            }
          }
          // Clearing after each release keeps the next gesture's velocity from mixing with this
          // one's movements.
          mVelocityTracker?.clear()
        }
      }
    }
  }

  fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    val patchRes: PatchProxyResult =
        PatchProxy.proxy(
            arrayOf<Any>(
                l,
                t,
                oldl,
                oldt
            ),
            this,
            changeQuickRedirect,
        false,
        78602
    )
    if (!patchRes.isSupported) {
      mLastScrollTime = SystemClock.elapsedRealtime()
      // One runnable is created lazily and reused, so removeCallbacks can cancel the pending
      // check.
      var runnable: Runnable? = mRunnable
      if (runnable == null) {
        runnable = object : Runnable {
          override fun run() {
            val patchRes: PatchProxyResult =
                PatchProxy.proxy(
                    arrayOf<Any>(),
                    this,
                changeQuickRedirect,
                false,
                78601
            )
            if (!patchRes.isSupported) {
              if (mState == 2) {
                onStopFling(SystemClock.elapsedRealtime() - mLastFlingingTime)
              }
              // Spans first to last scroll change, excluding the 200 ms wait: changes at 1000 and
              // 1300 ms report 300.
              onStopScroll(mLastScrollTime - mStartScrollTime)
              mState = 0
              mLastFlingingTime = 0L
              mStartScrollTime = mLastFlingingTime
              mLastScrollTime = mStartScrollTime
            }
          }
        }
        mRunnable = runnable
      }
      mHandler.removeCallbacks(runnable)
      if (mState == 0) {
        mState = 1
        mStartScrollTime = SystemClock.elapsedRealtime()
        onStartScroll()
      }
      // Each scroll change pushes the stop check back by 200 ms, so stop fires only once scrolling
      // goes quiet.
      mHandler.postDelayed(runnable, 200L)
    }
  }

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? =
        null
  }

  init {
    mHandler = Handler(Looper.getMainLooper())
    mStartScrollTime = 0L
    mState = 0
    mRunnable = null
    mLastFlingingTime = 0L
    mLastScrollTime = 0L
    mVelocityTracker = null
  }
}
