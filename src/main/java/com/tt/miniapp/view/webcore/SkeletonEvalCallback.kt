/*
 * Logs at debug level that the skeleton script named by the pair's first element has finished
 * evaluating; the returned value is ignored.
 */
package com.tt.miniapp.view.webcore

import android.webkit.ValueCallback
import com.bytedance.bdp.appbase.base.log.BdpLogger

internal class SkeletonEvalCallback(
    val action: SkeletonPageAction,
    val pair: Pair<String, ByteArray>
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        BdpLogger.d(action.webView.TAG, "webviewId:${action.webView.webviewId} loadSkeleton finish:${pair.first}")
    }
}
