/*
 * Chain step that loads a page's page-frame script into a NestWebView at most once per page path.
 * It returns the web view's current load error at once when the status is already past
 * pageFrameLoading, when an error is recorded, or when the path was seen before. Otherwise it
 * injects the runtime environment once, marks the status as loading and calls loadPageFrame, whose
 * result passes through the load mapper and then the finish mapper.
 */
package com.tt.miniapp.view.webcore

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.tt.miniapp.AppConfig
import com.tt.miniapp.webbridge.WebViewEnv

internal class PageFrameReadyAction(
    val webView: NestWebView,
    private val pageUrl: String,
    private val fileDao: MiniAppFileDao
) : Function2<Flow, ErrorCodeEvent?, Chain<ErrorCodeEvent?>> {
    override fun invoke(flow: Flow, unused: ErrorCodeEvent?): Chain<ErrorCodeEvent?> {
        if (webView.mStatus > webView.mWebViewStatus.pageFrameLoading) {
            return Chain.simple<ErrorCodeEvent?>(webView.mLoadError)
        }
        if (webView.mLoadError != null) {
            return Chain.simple<ErrorCodeEvent?>(webView.mLoadError)
        }
        if (!webView.hasInjectRuntimeEnv) {
            webView.hasInjectRuntimeEnv = true
            WebViewEnv.injectRuntimeEnv(webView)
        }
        val path = AppConfig.getPagePath(pageUrl)
        // The path is recorded before loading starts, so a second call for the same path returns
        // early even if the first load has not finished.
        if (webView.mPreloadPageFramePath.contains(path)) {
            // 已经预加载过同path的pageFrame资源
            BdpLogger.i(webView.TAG, "webviewId:${webView.webviewId} loadPageFrameReady has preload page-frame of this path:$pageUrl")
            return Chain.simple<ErrorCodeEvent?>(webView.mLoadError)
        } else {
            // 之前未预加载过，记录或更新preload path
            webView.mPreloadPageFramePath.add(path)
        }
        BdpLogger.i(webView.TAG, "webviewId:${webView.webviewId} loadPageFrameReady start load:$pageUrl")
        BdpTrace.appendTrace("start load page-frame.js", null)
        webView.mStatus = webView.mWebViewStatus.pageFrameLoading
        return webView.loadPageFrame(pageUrl, fileDao)
            .map(PageFrameLoadMapper(this))
            .map(PageFrameFinishMapper(this))
    }
}
