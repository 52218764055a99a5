/*
 * Contract for a source of a drawing Surface: getSurface may return null, and a registered
 * SurfaceCallback is told when the surface appears, resizes or is destroyed.
 */
package com.bytedance.sonic.canvas.surface

import android.view.Surface

/**
 * SurfaceProvider 用于提供 Surface
 *
 */
interface SurfaceProvider {

    /**
     * 设置 provider 的回调方法
     */
    fun setCallback(callback: SurfaceCallback)

    fun getSurface(): Surface?

    interface SurfaceCallback {

        fun onSurfaceAvailable(provider: SurfaceProvider)

        fun onSurfaceSizeChanged(provider: SurfaceProvider, width: Int, height: Int)

        fun onSurfaceDestroyed(provider: SurfaceProvider)
    }
}
