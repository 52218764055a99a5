package com.tt.miniapp.view.webcore.webclient

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleModel

/**
 * basebundle信息
 */
class BaseBundleInfo(val baseBundle: MiniAppBaseBundleModel) {

    private val baseBundlePathValue: String by lazy {
        "file://" + baseBundle.getFile("").absoluteFile
    }

    val baseBundlePath: String
        get() {
            return baseBundlePathValue
        }

    private val pathFrameUrlPrefixValue: String by lazy {
        "${baseBundlePath}/page-frame.html"
    }

    val pathFrameUrlPrefix: String
        get() {
            return pathFrameUrlPrefixValue
        }

    /**
     * For index 3 this yields the page frame prefix followed by #3.
     */
    fun getPageFrameUrl(index: Int): String {
        return "$pathFrameUrlPrefix#$index"
    }

}
