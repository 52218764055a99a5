/*
 * Throttles Choreographer vsync callbacks to a configurable rate and passes each dispatched frame
 * to the registered FrameService callbacks. onInit creates the callback list, takes the calling
 * thread's Choreographer, which needs a Looper thread, and posts a frame callback that reposts
 * itself. onPause removes that callback, onResume posts it again, and onDestroy removes it and
 * clears the list. onInit must run first, because every other method except setFrameRate uses
 * lateinit fields.
 */
package com.bytedance.sonic.base.service.frame

import android.view.Choreographer
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sonic.base.SonicApp
import java.util.LinkedList

class ChoreographerFrameService : FrameService {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Time of the last dispatched frame in milliseconds, on the same clock as Choreographer frame
     * times; starting at 0 lets the first frame dispatch at any positive rate.
     */
    private var lastFrameTimeMs: Long = 0L

    /**
     * Dispatches per second, 60 by default. At 0 the interval becomes Long.MAX_VALUE and nothing
     * dispatches; a negative rate gives a negative interval, so every vsync dispatches.
     */
    private var frameRate: Int = 60

    private lateinit var frameCallback: Choreographer.FrameCallback

    private lateinit var choreographer: Choreographer

    /**
     * Read by doFrame on the Choreographer's thread.
     */
    private lateinit var callbacks: MutableList<FrameService.FrameCallback>

    override fun onDestroy() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                39040
            ).isSupported) {
            return
        }
        choreographer.removeFrameCallback(frameCallback)
        callbacks.clear()
    }

    override fun onPause() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                39041
            ).isSupported) {
            return
        }
        // Removes only the vsync callback; the registered callbacks and lastFrameTimeMs are kept
        // for a later onResume.
        choreographer.removeFrameCallback(frameCallback)
    }

    override fun onResume() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                39038
            ).isSupported) {
            return
        }
        choreographer.postFrameCallback(frameCallback)
    }

    override fun setFrameRate(frameRate: Int) {
        // Not range-checked, and read by the next doFrame.
        this.frameRate = frameRate
    }

    override fun addFrameCallback(callback: FrameService.FrameCallback) {
        if (PatchProxy.proxy(
                arrayOf(callback),
                this,
                changeQuickRedirect,
                false,
                39036
            ).isSupported) {
            return
        }
        // Duplicates are not checked, so a callback added twice runs twice per dispatched frame.
        callbacks.add(callback)
    }

    override fun removeFrameCallback(callback: FrameService.FrameCallback) {
        if (PatchProxy.proxy(
                arrayOf(callback),
                this,
                changeQuickRedirect,
                false,
                39037
            ).isSupported) {
            return
        }
        callbacks.remove(callback)
    }

    override fun onInit(sonicApp: SonicApp) {
        if (PatchProxy.proxy(
                arrayOf<Any>(sonicApp),
                this,
                changeQuickRedirect,
                false,
                39043
            ).isSupported) {
            return
        }
        frameCallback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(frameTimeNanos),
                        this,
                        changeQuickRedirect,
                        false,
                        39035
                    ).isSupported) {
                    return
                }

                val currentTimeMs = frameTimeNanos / 1000000
                // Truncates: frameRate 60 gives 1000.0 / 60 = 16.67, so 16 ms, and frameRate 30
                // gives 33 ms.
                val targetMs = (1000.0 / frameRate).toLong()
                // Reposted before the throttle check so that skipped frames keep the loop going.
                choreographer.postFrameCallback(frameCallback)
                // Only dispatch once the interval for the configured frame rate has elapsed
                if (currentTimeMs - lastFrameTimeMs < targetMs) {
                    return
                }

                // Stores the actual frame time: with 60 Hz vsync frames at 1000, 1016, 1033, 1050
                // and 1066 ms and a 33 ms interval, frames dispatch at 1000, 1033 and 1066.
                lastFrameTimeMs = currentTimeMs
                callbacks.forEach {
                    // Each callback receives the original nanosecond frame time, not the rounded
                    // milliseconds.
                    it.onFrame(frameTimeNanos)
                }
            }
        }

        // Set up before the first post, so the first doFrame finds both fields initialized.
        callbacks = LinkedList()
        choreographer = Choreographer.getInstance()
        choreographer.postFrameCallback(frameCallback)
    }

}
