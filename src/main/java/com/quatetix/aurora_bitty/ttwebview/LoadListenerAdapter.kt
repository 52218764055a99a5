/*
 * Forwards each TTWebSdk load stage (decompress, dex2oat, download progress, success and failure)
 * to an IBdpTTWebLoadListener with the same arguments, so the SDK's loading can be followed
 * through the Bdp listener type.
 */
package com.quatetix.aurora_bitty.ttwebview

import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebLoadListener
import com.bytedance.lynx.webview.TTWebSdk

class LoadListenerAdapter(
    private val listener: IBdpTTWebLoadListener
) : TTWebSdk.LoadListener {
    override fun onDecompress() {
        listener.onDecompress()
    }

    override fun onDex2Oat() {
        listener.onDex2Oat()
    }

    override fun onSuccess() {
        listener.onSuccess()
    }

    override fun onDownloadProgress(
        current: Long, total: Long
    ) {
        listener.onDownloadProgress(current, total)
    }

    override fun onFail(
        status: Int, misc: String?
    ) {
        listener.onFail(status, misc)
    }
}
