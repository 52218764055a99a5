/*
 * Evaluates a skeleton page script in the web view only while the status is still before
 * pathFrameReady; a null pair or a later status does nothing.
 */
package com.tt.miniapp.view.webcore

import com.bytedance.bdp.appbase.chain.Flow

internal class SkeletonPageAction(val webView: NestWebView)
    : Function2<Flow, Pair<String, ByteArray>?, Unit> {

    override fun invoke(flow: Flow, skeletonPage: Pair<String, ByteArray>?) {
        if (webView.mStatus < webView.mWebViewStatus.pathFrameReady && skeletonPage != null) {
            webView.addNewJsFile(skeletonPage.first)
            webView.evaluateJavascript(
                String(skeletonPage.second),
                SkeletonEvalCallback(this, skeletonPage)
            )
        }
    }
}
