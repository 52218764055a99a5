/*
 * Callback contract for a load: success, or failure with a code and message, plus events for
 * decompression, dex2oat and download progress as current and total lengths; @Keep protects these
 * methods from shrinking.
 */
package com.tt.miniapphost.render.export

import androidx.annotation.Keep
import com.tt.miniapphost.proxy.adapter.AdapterProxy.ProxyMethodName

interface TTWebLoadListener {
    @Keep
    @ProxyMethodName("onSuccess")
    fun onSuccess()

    @Keep
    @ProxyMethodName("onFail")
    fun onFail(code: Int, msg: String)

    @Keep
    @ProxyMethodName("onDex2Oat")
    fun onDex2Oat()

    @Keep
    @ProxyMethodName("onDecompress")
    fun onDecompress()

    @Keep
    @ProxyMethodName("onDownloadProgress")
    fun onDownloadProgress(currentLength: Long, totalLength: Long)
}
