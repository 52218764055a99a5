package com.bytedance.bdp.app.miniapp.ttwebview

/**
 * Scroll and bounds changes of the TT web view kernel's native-view layers, by layer id.
 */
interface IBdpTTWebPlatformViewLayersScrollListener {
    fun onScrollChanged(scrollX: Int, scrollY: Int, layerBinId: Int)

    fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int, layerBinId: Int)
}
