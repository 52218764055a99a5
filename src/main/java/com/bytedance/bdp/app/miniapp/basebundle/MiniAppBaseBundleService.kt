/*
 * Context service that picks one base bundle version when it is built and then serves that
 * bundle's version info and file lookups.
 */
package com.bytedance.bdp.app.miniapp.basebundle

import android.content.Context
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import java.io.File

class MiniAppBaseBundleService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    /**
     * Selection runs once per service instance, so later calls keep using that bundle.
     */
    val baseBundle = MiniAppBaseBundleManager.selectBestBaseBundle(appContext.applicationContext as Context)

    val versionInfo = baseBundle.versionInfo

    fun getFile(fileName: String): File {
        return baseBundle.getFile(fileName)
    }
}
