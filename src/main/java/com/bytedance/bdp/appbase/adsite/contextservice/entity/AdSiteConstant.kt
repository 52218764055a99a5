/*
 * Groups integer page-type codes used for ad site pages.
 */
package com.bytedance.bdp.appbase.adsite.contextservice.entity

object AdSiteConstant {
    object PageType {
        const val NATIVE_APP = 6

        const val AD_H5_APP = 5
    }
}
