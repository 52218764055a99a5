package com.bytedance.bdp.appbase.service.protocol.download

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject

/** App downloads the mini program starts (dxpp tasks), carried out by the host's BdpDownloadService. */
abstract class DownloadService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun isSupported(): Boolean

    abstract fun getDownloadTaskStatus(downloadModel: DownloadModel): JSONObject?

    abstract fun createDownloadTask(downloadModel: DownloadModel, downloadCallback: DownloadCallback)

    abstract fun operateDownloadTask(downloadModel: DownloadModel, downloadCallback: DownloadCallback)
}
