/*
 * Exposes onPerformanceEntryReceived to JavaScript running in the WebView. Each entry string is
 * logged, then parsed as JSON and forwarded to the app context's PerformanceService together with
 * the WebView it came from.
 */
package com.tt.miniapp.monitor.performance.web

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.debug.PerformanceService
import org.json.JSONObject

private const val TAG = "TTWebPerfBridge"

const val KEY_FPS_INFO = "FPSInfo"

const val KEY_LONG_TASK = "longtask"

class TTWebPerfBridge constructor(@JvmField val appContext: BdpAppContext, @JvmField val webView: WebView) {

    @JavascriptInterface
    fun onPerformanceEntryReceived(entryStr: String) {
        BdpLogger.d(TAG, "onPerformanceEntryReceived: $entryStr")
        // Parsing and forwarding are handed to BdpPool as a CPU task instead of running on the
        // JavaScript bridge's calling thread.
        BdpPool.execute(BdpTask.TaskType.CPU) {
            val jsonObject = JSONObject(entryStr)
            appContext.getService(PerformanceService::class.java).onReceiveWebPerfEntity(webView, jsonObject)
        }
    }
}
