/*
 * Presents a Surface built from a SurfaceTexture as a SurfaceHolder, so code written for
 * SurfaceView can draw into an embedded component. Drawing goes straight to the wrapped Surface.
 * Sizing calls are ignored, and the frame and callbacks change only when the owner calls
 * dispatchSurfaceChanged or notifySurfaceDestroyed.
 */
package com.quatetix.aurora_bitty.ttwebview

import android.graphics.Canvas
import android.graphics.Rect
import android.view.Surface
import android.view.SurfaceHolder

internal class SurfaceHolderAdapter /** 构造这个类必须传一个Surface进来 */ (
    private val surface: Surface
) : SurfaceHolder {
    /**
     * Stays 0 until setFormat is called and is then passed to every surfaceChanged call.
     */
    private var format = 0
    private val surfaceFrame = Rect()
    private val callbacks = ArrayList<SurfaceHolder.Callback>()

    fun notifySurfaceDestroyed() {
        // Iterates over a copy, so a callback can remove itself inside surfaceDestroyed without
        // breaking the loop.
        for (callback in callbacks.toList()) {
            callback.surfaceDestroyed(this)
        }
    }

    override fun addCallback(callback: SurfaceHolder.Callback) {
        callbacks.add(callback)
    }

    override fun removeCallback(callback: SurfaceHolder.Callback) {
        callbacks.remove(callback)
    }

    override fun isCreating(): Boolean {
        return false
    }

    override fun setType(type: Int) {}

    override fun setFixedSize(width: Int, height: Int) {}

    override fun setSizeFromLayout() {}

    override fun setFormat(format: Int) {
        this.format = format
    }

    override fun setKeepScreenOn(screenOn: Boolean) {}

    override fun lockCanvas(): Canvas {
        return surface.lockCanvas(null)
    }

    override fun lockCanvas(dirty: Rect?): Canvas {
        return surface.lockCanvas(dirty)
    }

    override fun unlockCanvasAndPost(canvas: Canvas?) {
        surface.unlockCanvasAndPost(canvas)
    }

    override fun getSurfaceFrame(): Rect {
        // Returns the same Rect each time, which dispatchSurfaceChanged updates in place, so a
        // held reference sees later changes.
        return surfaceFrame
    }

    override fun getSurface(): Surface {
        return surface
    }

    fun dispatchSurfaceChanged(left: Int, top: Int, right: Int, bottom: Int) {
        surfaceFrame[left, top, right] = bottom
        // The geometry comes from NativeComponentPlugin as x, y, width and height, so right and
        // bottom already carry the size.
        for (callback in callbacks) {
            callback.surfaceChanged(this, format, right, bottom)
        }
    }
}
