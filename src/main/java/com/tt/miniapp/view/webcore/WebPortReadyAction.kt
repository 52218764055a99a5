/*
 * Chain step that tells the page its webview id through ttJSBridge and then waits on a suspended
 * chain until a result arrives or mTimeoutSec seconds pass. The suspend handle is stored on the
 * v8PipeReady status so it can be reached from there, and WebPortErrorAction clears it afterwards.
 */
package com.tt.miniapp.view.webcore

import android.webkit.ValueCallback
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import java.util.concurrent.TimeUnit

internal class WebPortReadyAction(
    private val parent: WebPortStartAction
) : Function2<Flow, Any?, ErrorCodeEvent?> {

    override fun invoke(flow: Flow, nil: Any?): ErrorCodeEvent? {
        BdpTrace.appendTrace("sendWebViewPortReady portId:${parent.webView.webviewId}", null)
        val pipeReady = parent.webView.mWebViewStatus.v8PipeReady
        // A destroyed web view returns an error event at once, without suspending.
        if (parent.webView.mDestroyed) {
            BdpLogger.e(
                parent.webView.TAG,
                "webviewId:${parent.webView.webviewId} onWebViewPortReady webview destroyed"
            )
            return ErrorCodeEvent(
                ErrorCode.WEBVIEW.RECEIVE_WEBVIEW_ERROR,
                "onWebViewPortReady destroyed",
                null
            )
        }
        BdpLogger.i(parent.webView.TAG, "webviewId:${parent.webView.webviewId} _notify_v8_id_start")
        // The suspend is created and stored before evaluateJavascript, so it is in place before
        // the script can respond.
        val suspend = flow.suspendChain<ErrorCodeEvent>("wait set webviewId")
        pipeReady.suspend = suspend
        parent.webView.evaluateJavascript(
            "ttJSBridge.subscribeHandler"
                + "('onWebViewPortReady', {webviewId: ${parent.webView.webviewId}});" +
                "if (typeof ttJSCore === 'object' " +
                "&& typeof ttJSCore.onDocumentReady === 'function') {" +
                "ttJSCore.onDocumentReady(\"v8_pipe_id_ready\");}", object : ValueCallback<String> {
                override fun onReceiveValue(value: String?) {
                    // The callback only logs: any result other than the string true is logged as
                    // an error but neither resumes nor fails the chain.
                    if ("true" == value) {
                        BdpLogger.i(
                            parent.webView.TAG,
                            "webviewId:${parent.webView.webviewId} loadWebPortReady success"
                        )
                    } else {
                        BdpLogger.e(
                            parent.webView.TAG,
                            "webviewId:${parent.webView.webviewId} loadWebPortReady $value"
                        )
                    }
                }
            }
        )
        // Blocks until the webview id has been set or the timeout expires
        return suspend.suspend(parent.webView.mTimeoutSec, TimeUnit.SECONDS) as ErrorCodeEvent?
    }
}
