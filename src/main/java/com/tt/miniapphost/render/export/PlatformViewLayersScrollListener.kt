/*
 * Callback contract for scroll offsets and view bounds in pixels, each call also passing the
 * remaining vertical scroll; @Keep protects the methods from shrinking.
 */
package com.tt.miniapphost.render.export

import androidx.annotation.Keep
import com.tt.miniapphost.proxy.adapter.AdapterProxy.ProxyMethodName

interface PlatformViewLayersScrollListener {
    @Keep
    @ProxyMethodName("onScrollChanged")
    fun onScrollChanged(scrollXPx: Int, scrollYPx: Int, availableScrollYPx: Int)

    @Keep
    @ProxyMethodName("onBoundsChanged")
    fun onBoundsChanged(leftPx: Int, topPx: Int, widthPx: Int, heightPx: Int, availableScrollYPx: Int)
}
