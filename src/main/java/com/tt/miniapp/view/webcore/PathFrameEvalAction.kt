/*
 * Chain step that evaluates each filtered path-frame script in the web view, adding timeline
 * points around each evaluateJavascript call, then sets the status to pathFrameReady.
 */
package com.tt.miniapp.view.webcore

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Flow
import com.tt.miniapp.report.timeline.TLPoint
import org.json.JSONObject

internal class PathFrameEvalAction(
    val parent: PathFrameReadyAction
) : Function2<Flow, ArrayList<Pair<String, String>>, Void?> {
    override fun invoke(flow: Flow, frameList: ArrayList<Pair<String, String>>): Void? {
        for (frame in frameList) {
            // The file is registered as loaded before evaluation, so a later filter pass skips it.
            parent.webView.addNewJsFile(frame.first)
            BdpLogger.i(
                parent.webView.TAG,
                "webviewId:${parent.webView.webviewId} loadPathFrameReady eval:${frame.first}"
            );
            parent.webView.tlPointCache.addPoint(TLPoint("webview_evaluateJavascript_begin").apply {
                extra = JSONObject().also {
                    it.put("file_path", frame.first)
                    it.put("webviewId", parent.webView.webviewId)
                    it.put("render_type", "webview")
                }
            })
            // The appended snippet reports path_frame_ready only when ttJSCore exists and has an
            // onDocumentReady function, so the frame script still runs without it.
            parent.webView.evaluateJavascript(frame.second + ""
                    + ";if (typeof ttJSCore === 'object' "
                    + "&& typeof ttJSCore.onDocumentReady === 'function') {"
                    + "ttJSCore.onDocumentReady(\"path_frame_ready\");}",
                EvalCallback(frame.first, this))
            // This point marks when the asynchronous call was issued, not when the script
            // finished; completion is only logged in EvalCallback.
            parent.webView.tlPointCache.addPoint(TLPoint("webview_evaluateJavascript_end").apply {
                extra = JSONObject().also {
                    it.put("file_path", frame.first)
                    it.put("webviewId", parent.webView.webviewId)
                    it.put("render_type", "webview")
                }
            })
        }

        // The status is set right after the calls are queued, for an empty list as well.
        parent.webView.mStatus = parent.webView.mWebViewStatus.pathFrameReady
        return null
    }
}
