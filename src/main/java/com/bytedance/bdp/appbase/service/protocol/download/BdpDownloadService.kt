package com.bytedance.bdp.appbase.service.protocol.download

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.service.IBdpService
import org.json.JSONObject

/** The host's app downloader; the mini program's DownloadService hands its tasks and life cycle here. */
interface BdpDownloadService : IBdpService {
    fun createDownloadTask(context: BdpAppContext, downloadModel: DownloadModel, callback: DownloadCallback)

    fun operateDownloadTask(context: BdpAppContext, downloadModel: DownloadModel, callback: DownloadCallback)

    fun getDownloadTaskStatus(context: BdpAppContext, downloadModel: DownloadModel): JSONObject?

    fun onAppPause(context: BdpAppContext)

    fun onAppResume(context: BdpAppContext)

    fun onAppDestroy(context: BdpAppContext)
}
