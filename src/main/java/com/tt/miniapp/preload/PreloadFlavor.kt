/*
 * Warms up the location service ahead of use by fetching it from the given mini-app context and
 * calling its preload.
 */
package com.tt.miniapp.preload

import com.bytedance.bdp.appbase.location.contextservice.LocationService
import com.tt.miniapp.base.MiniAppContext

object PreloadFlavor {
    @JvmStatic
    fun preloadClass(appContext: MiniAppContext) {
        appContext.getService(LocationService::class.java).preload()
    }
}
