/*
 * Relays layer scroll and bounds changes from the WebView extension to an
 * IBdpTTWebPlatformViewLayersScrollListener with the same arguments, including the layer id that
 * tells layers apart.
 */
package com.quatetix.aurora_bitty.ttwebview

import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebPlatformViewLayersScrollListener
import com.bytedance.lynx.webview.glue.IWebViewExtension

class ScrollListenerAdapter(
    private val bdpListener: IBdpTTWebPlatformViewLayersScrollListener
) : IWebViewExtension.PlatformViewLayersScrollListener {
    override fun onScrollChanged(scrollX: Int, scrollY: Int, layerBinId: Int) {
        bdpListener.onScrollChanged(scrollX, scrollY, layerBinId)
    }

    override fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int, layerBinId: Int) {
        bdpListener.onBoundsChanged(left, top, right, bottom, layerBinId)
    }
}
