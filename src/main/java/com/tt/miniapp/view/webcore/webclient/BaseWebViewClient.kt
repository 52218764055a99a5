/*
 * Reports loss of the WebView render process: onRenderProcessGone logs it, reads whether the
 * renderer crashed, and hands that flag to the callback set earlier through
 * setWebRenderProcessGoneCallback, which is skipped if none was set.
 */
package com.tt.miniapp.view.webcore.webclient

import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger

import java.util.concurrent.Callable

open class BaseWebViewClient : WebViewClient() {

    private var mWebRenderProcessGoneCallback: WebRenderProcessGoneCallback? = null

    fun setWebRenderProcessGoneCallback(callback: WebRenderProcessGoneCallback) {
        mWebRenderProcessGoneCallback = callback
    }

    override fun onRenderProcessGone(
        view: WebView?,
        renderProcessGoneDetail: RenderProcessGoneDetail?
    ): Boolean {
        BdpPool.directRun("onRenderProcessGone(web:${view?.hashCode()}):$renderProcessGoneDetail",
            Callable<Unit?> {
            BdpLogger.e("BaseWebViewClient", "onRenderProcessGone")
            var isCrash: Boolean? = null
            // didCrash exists only from API 26, so older devices and a null detail both leave
            // isCrash null, which is passed on as false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isCrash = renderProcessGoneDetail?.didCrash()
            }
            mWebRenderProcessGoneCallback?.processGone(isCrash ?: false)
        })
        // Returning true tells WebView the app has handled the loss, so the app process is not
        // killed along with the renderer.
        return true
    }
}
