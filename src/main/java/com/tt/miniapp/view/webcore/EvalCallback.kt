/*
 * Logs, through the owning path-frame action's web view, that evaluation of one named path-frame
 * script has returned; the value is ignored.
 */
package com.tt.miniapp.view.webcore

import android.webkit.ValueCallback
import com.bytedance.bdp.appbase.base.log.BdpLogger

internal class EvalCallback(val frameName: String, val action: PathFrameEvalAction) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        BdpLogger.i(action.parent.webView.TAG, "webviewId:${action.parent.webView.webviewId} loadPathFrameReady finish:${frameName}")
    }
}
