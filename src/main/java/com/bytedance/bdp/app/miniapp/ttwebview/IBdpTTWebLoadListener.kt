package com.bytedance.bdp.app.miniapp.ttwebview

/**
 * Told how loading the TT web view kernel goes: download progress, decompress, dex2oat, then
 * success or failure with its status and message.
 */
interface IBdpTTWebLoadListener {
    fun onDownloadProgress(current: Long, total: Long)

    fun onDecompress()

    fun onDex2Oat()

    fun onSuccess()

    fun onFail(status: Int, misc: String?)
}
