package com.bytedance.bdp.appbase.ad.site.contextservice.constant

/**
 * Integer page type codes; each constant must keep a distinct value.
 */
object AdSiteConstant {
    object PageType {
        const val NATIVE_APP = 6  // 原生 App

        const val AD_H5_APP = 5  // 广告落地页 h5
    }
}
