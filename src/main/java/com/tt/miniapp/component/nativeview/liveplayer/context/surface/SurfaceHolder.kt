/*
 * Holds a SurfaceTexture and Surface pair and frees both together. A private flag records whether
 * release has completed. available() reports usable only while the Surface is valid and that flag
 * is still set, and release() frees the pair at most once.
 */
package com.tt.miniapp.component.nativeview.liveplayer.context.surface

import android.graphics.SurfaceTexture
import android.view.Surface

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SurfaceHolder constructor(private val surfaceTexture: SurfaceTexture, val surface: Surface) {
    private val TAG = "SurfaceHolder"

    /**
     * This flag becomes false only after both releases finish without throwing. A failed release
     * leaves it true, so a later call retries.
     */
    private var available = true

    fun available(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 71636)
        return if (result.isSupported) {
            result.result as Boolean
        } else if (surface.isValid && available) {
            true
        } else {
            false
        }
    }

    /**
     * 释放各种组合对象
     */
    fun release(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 71635)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // This returns true if the pair is already released, because the block is then skipped. It
        // returns false only when a release throws.
        return try {
            if (available) {
                surface.release()
                surfaceTexture.release()
                available = false
            }
            true
        } catch (e: Exception) {
            BdpLogger.e(TAG, "release surface exception:", e)
            false
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
