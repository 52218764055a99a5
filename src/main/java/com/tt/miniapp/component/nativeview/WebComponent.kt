/*
 * Wraps a WebView as a stateful native component. createView builds the view and keeps it in one
 * field. Page pause and resume, post-render and parameter updates are then passed on to that view.
 * Every override reads the field with !!, so createView must run before any of them.
 */
package com.tt.miniapp.component.nativeview

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.view.webcore.WebCoreView
import com.tt.render.callback.WebRenderCallback

class WebComponent(context: MiniAppContext) : StatefulNativeComponent(context) {
    /**
     * Only createView sets this. Reading it earlier in any other override throws
     * NullPointerException.
     */
    private var webView: WebView? = null

    override fun isWebReady(): Boolean {
        return webView!!.isReady
    }

    override fun createView(
            context: Context,
            webCoreView: WebCoreView,
            params: WebRenderParams,
            callback: WebRenderCallback
    ): View {
        webView = WebView(context,
                this.getMiniAppContext(),
                webCoreView,
                this.getComponentId(),
                this.getWebViewId())
        webView!!.setup(params)
        return webView!!
    }

    override fun onPagePause(owner: LifecycleOwner) {
        super.onPagePause(owner)
        webView!!.pause()
    }

    override fun onPageResume(owner: LifecycleOwner) {
        super.onPageResume(owner)
        webView!!.resume()
    }

    /**
     * The superclass runs first, then the view is told that rendering has finished.
     */
    override fun onPostRender(callback: WebRenderCallback) {
        super.onPostRender(callback)
        webView!!.onRenderFinished()
    }

    /**
     * The superclass is not called and the callback is not used. The new params go straight to the
     * existing view.
     */
    override fun applyParams(params: WebRenderParams, callback: WebRenderCallback) {
        webView!!.updateParams(params)
    }
}
