package com.tt.miniapp.view.webcore

import android.os.SystemClock
import android.webkit.ValueCallback
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileDao
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginSources
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.tt.miniapp.jsbridge.V8PipeManager
import java.util.concurrent.TimeUnit

/*
 * The steps NestWebView's load stages join: each one runs its stage unless it has passed already
 * or an earlier stage failed, in which case the stored error (null: none) is handed on.
 */

/**
 * Waits for page-frame.html to report ready (onReady "page-frame.html"), at most mTimeoutSec
 * seconds.
 */
internal fun htmlReadyJoin(webView: NestWebView): Flow.(Unit?) -> Chain<ErrorCodeEvent?> = {
    Chain.simple<Unit?>(null).map<ErrorCodeEvent?> {
        val stage = webView.mWebViewStatus.htmlReady
        val error = if (stage.timestamp >= 0) {
            null
        } else {
            val suspend = suspendChain<ErrorCodeEvent?>("wait page-frame.html")
            stage.suspend = suspend
            // Ready may have come in between the check and storing the waiter.
            if (stage.timestamp >= 0) null else suspend.suspend(webView.mTimeoutSec, TimeUnit.SECONDS)
        }
        stage.suspend = null
        if (error != null) {
            webView.mLoadError = error
        } else {
            webView.mStatus = stage
        }
        webView.mLoadError
    }
}

/**
 * Tells the page its web view id. Without a V8 pipe (no TTWebView) the id needs no confirmation;
 * with one, the page confirms it with onDocumentReady "v8_pipe_id_ready".
 */
internal fun webPortReadyJoin(webView: NestWebView): Flow.(ErrorCodeEvent?) -> Chain<ErrorCodeEvent?> = join@{
    val status = webView.mWebViewStatus
    if (webView.mStatus > status.v8PipeSetting || webView.mLoadError != null) {
        return@join Chain.simple(webView.mLoadError)
    }
    status.v8PipeSetting.timestamp = SystemClock.elapsedRealtime()
    webView.mStatus = status.v8PipeSetting
    if (!V8PipeManager.supportV8Pipe()) {
        status.v8PipeReady.timestamp = SystemClock.elapsedRealtime()
        webView.mStatus = status.v8PipeReady
        return@join Chain.simple(webView.mLoadError)
    }
    Chain.simple<Unit?>(null).map<ErrorCodeEvent?> {
        if (webView.mDestroyed) {
            return@map ErrorCodeEvent(ErrorCode.WEBVIEW.RECEIVE_WEBVIEW_ERROR, "onWebViewPortReady destroyed", null)
        }
        val suspend = suspendChain<ErrorCodeEvent?>("wait set webviewId")
        status.v8PipeReady.suspend = suspend
        webView.post {
            webView.evaluateJavascript(
                "ttJSBridge.subscribeHandler('onWebViewPortReady', {webviewId: ${webView.webviewId}});" +
                    "if (typeof ttJSCore === 'object' && typeof ttJSCore.onDocumentReady === 'function') {" +
                    "ttJSCore.onDocumentReady(\"v8_pipe_id_ready\");}", null
            )
        }
        suspend.suspend(webView.mTimeoutSec, TimeUnit.SECONDS)
    }.certain { event, error ->
        status.v8PipeReady.suspend = null
        val result = event ?: error?.let { ErrorCodeEvent(ErrorCode.WEBVIEW.RECEIVE_WEBVIEW_ERROR, "loadWebPortReady crash", it) }
        if (result == null) {
            webView.mStatus = status.v8PipeReady
        } else {
            webView.mLoadError = result
        }
        webView.mLoadError
    }
}

internal fun pageFrameReadyJoin(webView: NestWebView, pageUrl: String, fileDao: MiniAppFileDao): Flow.(ErrorCodeEvent?) -> Chain<ErrorCodeEvent?> =
    PageFrameReadyAction(webView, pageUrl, fileDao)

internal fun pathFrameReadyJoin(webView: NestWebView, pageUrl: String, appContext: BdpAppContext): Flow.(ErrorCodeEvent?) -> Chain<ErrorCodeEvent?> =
    PathFrameReadyAction(webView, pageUrl, appContext)

/** A plugin page's frame comes from the plugin's own package. */
internal fun pluginPageFrameJoin(purePath: String): Flow.(PluginFileDao?) -> Chain<Pair<String, ByteArray>?> = { dao ->
    if (dao == null) Chain.simple(null) else PluginSources.loadPageFrameJsList(dao, purePath)
}

internal val pluginPageFrameMap: Flow.(Pair<String, ByteArray>?) -> List<Pair<String, ByteArray>>? = { frame ->
    frame?.let { listOf(it) }
}

/** Evaluates the page frames not yet loaded in the web view; the last one reports page_frame_ready. */
internal class PageFrameLoadMapper(private val parent: PageFrameReadyAction) :
    Function2<Flow, List<Pair<String, ByteArray>>?, Unit?> {
    override fun invoke(flow: Flow, frames: List<Pair<String, ByteArray>>?): Unit? {
        val webView = parent.webView
        val toLoad = frames.orEmpty().filter { !webView.hasLoadJsFile(it.first) }
        webView.post {
            for ((index, frame) in toLoad.withIndex()) {
                webView.addNewJsFile(frame.first)
                val ready = if (index == toLoad.lastIndex) "if (typeof ttJSCore === 'object' " +
                    "&& typeof ttJSCore.onDocumentReady === 'function') {" +
                    "ttJSCore.onDocumentReady(\"page_frame_ready\");}" else ""
                webView.evaluateJavascript(
                    String(frame.second) + ";" + ready,
                    ValueCallback { BdpLogger.i(webView.TAG, "webviewId:${webView.webviewId} loadPageFrameReady finish:${frame.first}") }
                )
            }
        }
        return null
    }
}

/** The page frames are sent off: the stage is done, its outcome is the stored error. */
internal class PageFrameFinishMapper(private val parent: PageFrameReadyAction) : Function2<Flow, Unit?, ErrorCodeEvent?> {
    override fun invoke(flow: Flow, unit: Unit?): ErrorCodeEvent? {
        parent.webView.mStatus = parent.webView.mWebViewStatus.pageFrameReady
        return parent.webView.mLoadError
    }
}
