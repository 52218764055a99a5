package com.bytedance.bdp.appbase.network.download

/**
 * Progress and end of a queued download, by its id.
 */
interface BdpDownloadCallback {
    fun onStart(downloadId: Int)

    fun onProgress(downloadId: Int, downloaded: Long, total: Long)

    fun onFinish(downloadId: Int, request: BdpDownloadRequest, response: BdpDownloadResponse)

    fun onCancel(downloadId: Int, request: BdpDownloadRequest)
}
