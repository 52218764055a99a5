/*
 * Final handler for the web-port step. It clears the pending suspend, turns a thrown error into an
 * ErrorCodeEvent when no event was given, and then either marks v8PipeReady or records the error.
 */
package com.tt.miniapp.view.webcore

import android.util.Log
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.errorcode.ErrorCode

internal class WebPortErrorAction(
    private val parent: WebPortStartAction
) : Function3<Flow, ErrorCodeEvent?, Throwable?, ErrorCodeEvent?> {

    override fun invoke(
        flow: Flow,
        event: ErrorCodeEvent?,
        error: Throwable?
    ): ErrorCodeEvent? {
        val pipeReady = parent.webView.mWebViewStatus.v8PipeReady
        pipeReady.suspend = null
        @Suppress("NAME_SHADOWING")
        val event = event ?: error?.let { ErrorCodeEvent(
            ErrorCode.WEBVIEW.RECEIVE_WEBVIEW_ERROR,
            "loadWebPortReady crash", it
        ) }
        if (event == null) {
            parent.webView.mStatus = parent.webView.mWebViewStatus.v8PipeReady
        } else {
            BdpLogger.i(
                parent.webView.TAG,
                "webviewId:${parent.webView.webviewId} loadWebPortReady error:${Log.getStackTraceString(event)}"
            )
            parent.webView.mLoadError = event
        }
        // When neither an event nor an error arrived, this returns any error recorded earlier,
        // which may still be null.
        return parent.webView.mLoadError
    }
}
