package com.bytedance.bdp.appbase.meta.bdpservice

import com.bytedance.bdp.bdpbase.service.IBdpService

/**
 * Package pre-download of mini apps: paused while a launch needs the network (and resumed later
 * when asked to), resumed, and its record of an app cleared.
 */
interface BdpPreDownloadAppService : IBdpService {
    /** pause: resume by itself after a while. */
    fun disablePreDownload(pause: Boolean)

    fun enablePreDownload()

    fun clearPreDownloadHistory(appId: String)
}
