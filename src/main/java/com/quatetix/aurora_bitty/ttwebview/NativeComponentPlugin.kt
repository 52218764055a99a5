/*
 * Bridges one embedded native component in a web view to a ComponentListener. Construction reads
 * the "attributes" JSON for the embed id and for whether the embed type uses a surface. execute
 * routes "setSurface", "updateGeometry" and "destroy" to handlers that query host values and
 * notify the listener. Until setListener runs, the listener is null, so those notifications go
 * nowhere. Each non-trivial method returns early with the PatchProxy.proxy result when supported.
 */
package com.quatetix.aurora_bitty.ttwebview

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.ViewGroup
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.lynx.webview.glue.TTWebViewPlugin
import org.json.JSONObject

class NativeComponentPlugin(param: Any?) : TTWebViewPlugin(param) {
    interface ComponentListener {
        fun onSurfaceReady(surfaceTexture: SurfaceTexture)

        fun onContainerReady(container: ViewGroup)
        fun onGeometryChanged(x: Int, y: Int, width: Int, height: Int)

        fun onDetach()
    }

    /**
     * Taken from the "embed-id" attribute; optString yields an empty string when the key is
     * missing.
     */
    val embedId: String
    /**
     * True only for embed-type canvas, rtc-room, video or camera.
     */
    private val surfaceEmbed: Boolean
    private var listener: ComponentListener? = null
    override fun get(key: String?): Void? {
        return null
    }

    /**
     * 按action分发组件事件
     */
    override fun execute(action: String?, arg: Bundle?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(action, arg), this, quickRedirect, false, 376)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        BdpLogger.i(TAG, "$embedId execute $action with $arg")
        // Unknown or null actions return false.
        return when (action) {
            "setSurface" -> attachSurface()
            "updateGeometry" -> applyGeometry(arg)
            "destroy" -> clearContainer()
            else -> false
        }
    }

    private fun clearContainer(): Boolean {
        val proxy = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 377)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // A missing container is skipped, yet onDetach still runs and the method reports true.
        val container = query("container") as ViewGroup?
        container?.removeAllViews()
        listener?.onDetach()
        return true
    }

    private fun attachSurface(): Boolean {
        val proxy = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 378)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Both a SurfaceTexture and a Surface must be queried, though only the texture is passed
        // on. The return value is surfaceEmbed whether or not they were found.
        if (surfaceEmbed) {
            val surfaceTexture = query("surfaceTexture")
            val surface = query("surface")
            if (surfaceTexture is SurfaceTexture && surface is Surface) {
                listener?.onSurfaceReady(surfaceTexture)
            }
        }
        return surfaceEmbed
    }


    private fun applyGeometry(arg: Bundle?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(arg), this, quickRedirect, false, 374)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Missing keys read as 0, since Bundle.getInt defaults to 0; a null bundle skips the
        // listener but still returns true.
        if (arg != null) {
            listener?.onGeometryChanged(
                arg.getInt("x"),
                arg.getInt("y"),
                arg.getInt("width"),
                arg.getInt("height")
            )
        }
        return true
    }

    fun setListener(listener: ComponentListener) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(listener), this, quickRedirect, false, 375)
        if (proxy.isSupported) {
            return
        }
        this.listener = listener
        // Unlike clearContainer, this cast expects a container: a null or non-ViewGroup value
        // throws here.
        val container = query("container") as ViewGroup
        listener.onContainerReady(container)
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
        private const val TAG = "NativeComponentPlugin"
        private val supportedEmbedTypes = listOf("canvas", "rtc-room", "video", "camera")
    }

    init {
        val attributes = query("attributes")
        BdpLogger.d(TAG, "queryAttribute: $attributes")
        // Requires attributes to be a JSON string; a null or malformed value throws during
        // construction.
        val jsonAttribute = JSONObject(attributes as String)
        embedId = jsonAttribute.optString("embed-id")
        surfaceEmbed = supportedEmbedTypes.contains(jsonAttribute.optString("embed-type"))
    }
}
