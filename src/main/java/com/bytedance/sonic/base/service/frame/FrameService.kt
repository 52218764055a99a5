/*
 * Service that delivers frame callbacks at a rate the caller sets, registered in SonicApp like any
 * other SonicService.
 */
package com.bytedance.sonic.base.service.frame

import com.bytedance.sonic.base.service.SonicService

interface FrameService : SonicService {

    interface FrameCallback {

        /**
         * Called with the nanosecond frame time of each frame the implementation dispatches.
         */
        fun onFrame(frameTimeNanos: Long)
    }

    fun setFrameRate(frameRate: Int)

    fun addFrameCallback(callback: FrameCallback)

    fun removeFrameCallback(callback: FrameCallback)
}
