/*
 * Chain step that starts path-frame loading for a page. It returns the current load error early
 * when the status is past pathFrameLoading or an error is set; otherwise it stamps the start time,
 * sets the status, fetches frame scripts through PkgSources and passes them through the filter and
 * eval actions.
 */
package com.tt.miniapp.view.webcore

import android.os.SystemClock
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.context.BdpAppContext

internal class PathFrameReadyAction(
    val webView: NestWebView,
    private val pageUrl: String,
    private val appContext: BdpAppContext
) : Function2<Flow, ErrorCodeEvent?, Chain<ErrorCodeEvent?>> {
    override fun invoke(flow: Flow, unused: ErrorCodeEvent?): Chain<ErrorCodeEvent?> {
        if (webView.mStatus > webView.mWebViewStatus.pathFrameLoading) {
            return Chain.simple<ErrorCodeEvent?>(webView.mLoadError)
        }
        if (webView.mLoadError != null) {
            return Chain.simple<ErrorCodeEvent?>(webView.mLoadError)
        }

        BdpTrace.appendTrace(
            "start load path-frame.js pageUrl:$pageUrl",
            null
        )

        webView.mWebViewStatus.pathFrameLoading.timestamp = SystemClock.elapsedRealtime()
        webView.mStatus = webView.mWebViewStatus.pathFrameLoading
        // The final value is read after evaluation is queued, so null means no error was recorded
        // yet, not that the scripts have finished.
        return appContext.getService(PkgSources::class.java)
            .loadFrameJs(pageUrl)
            .map(PathFrameFilterAction(this))
            .map(PathFrameEvalAction(this))
            .map<ErrorCodeEvent?> { webView.mLoadError }
    }
}
