/*
 * Adapts a TextureView into a SurfaceProvider by keeping a Surface that wraps the view's current
 * SurfaceTexture. The constructor wraps a texture that already exists and installs a listener. The
 * listener then builds a new Surface when a texture becomes available, forwards size changes, and
 * on destruction clears and releases the Surface. mSurface is the state shared by getSurface and
 * the listener. The callback, set separately through setCallback, hears of each change, but events
 * that fire before setCallback reach no one, so a caller should also check getSurface after
 * registering.
 */
package com.bytedance.sonic.canvas.surface

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 基于 TextureView 的 Surface Provider
 */
class TextureSurfaceProvider(textureView: TextureView) : SurfaceProvider {
    /**
     * Null until setCallback runs; listener events use ?. on it, so they are silently dropped
     * while it is null.
     */
    private var mCallback: SurfaceProvider.SurfaceCallback? = null
    private var mSurface: Surface? = null
    override fun setCallback(callback: SurfaceProvider.SurfaceCallback) {
        // When the PatchProxy call reports isSupported, the method returns without storing the
        // callback.
        if (PatchProxy.proxy(
                arrayOf<Any>(callback),
                this,
                patchRedirect,
                false,
                39134
            ).isSupported
        ) return
        mCallback = callback
    }

    override fun getSurface(): Surface? {
        return mSurface
    }

    /**
     * If the view already has a SurfaceTexture, its available event has already passed, so the
     * Surface is built here; otherwise it stays null until onSurfaceTextureAvailable.
     */
    init {
        val surfaceTexture = textureView.surfaceTexture
        mSurface = if (surfaceTexture == null) null else Surface(surfaceTexture)
        // A TextureView holds a single listener, so this assignment replaces any listener set on
        // the view before.
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {

            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(surface, width, height),
                        this,
                        patchRedirect,
                        false,
                        39130
                    ).isSupported
                ) return
                // A fresh Surface is made for each new SurfaceTexture, and the field is set before
                // the callback, so getSurface called inside onSurfaceAvailable already returns it.
                mSurface = Surface(surface)
                mCallback?.onSurfaceAvailable(this@TextureSurfaceProvider)
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(surface, width, height),
                        this,
                        patchRedirect,
                        false,
                        39131
                    ).isSupported
                ) return
                // Only forwards the new size; the Surface itself is not rebuilt.
                mCallback?.onSurfaceSizeChanged(this@TextureSurfaceProvider, width, height)
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                val patchProxyResult = PatchProxy.proxy(
                    arrayOf<Any>(surface),
                    this,
                    patchRedirect,
                    false,
                    39132
                )
                if (patchProxyResult.isSupported) {
                    return patchProxyResult.result as Boolean
                }
                // The field is cleared before the callback, so getSurface returns null during
                // onSurfaceDestroyed, and the old Surface is released only after the callback
                // returns.
                val oldSurface = mSurface
                mSurface = null
                mCallback?.onSurfaceDestroyed(this@TextureSurfaceProvider)
                oldSurface?.release()
                // Returning true tells the TextureView to release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(surface),
                        this,
                        patchRedirect,
                        false,
                        39129
                    ).isSupported
                ) return
                // Nothing
            }
        }
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
