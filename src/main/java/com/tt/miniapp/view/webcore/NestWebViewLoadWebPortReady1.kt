/*
 * Binds a V8 pipe web port id and exposes it to the page's JavaScript as one step of loading a
 * WebView, advancing the shared status held by nestWebView. It returns early when a load error is
 * already recorded or the status is past v8PipeSetting. Without pipe support it jumps straight to
 * v8PipeReady. Otherwise binding runs asynchronously, and its outcome resumes and clears the value
 * suspended on v8PipeReady.
 */
package com.tt.miniapp.view.webcore

import android.os.SystemClock
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.jsbridge.V8PipeManager
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

class NestWebViewLoadWebPortReady1/* synthetic */(
    private val nestWebView: NestWebView
) : Lambda<Chain<ErrorCodeEvent>>(2), Function2<Flow, ErrorCodeEvent, Chain<ErrorCodeEvent>> {
  /**
   * Returns a chain that yields the load error, or null on success; both arguments are used only
   * by the proxy call.
   */
  override operator fun invoke(
      flow: Flow,
      errorCodeEvent: ErrorCodeEvent
  ): Chain<ErrorCodeEvent> {
    val result: PatchProxyResult = PatchProxy.proxy(
        arrayOf<Any?>(
            flow,
            errorCodeEvent
        ),
        this,
        changeQuickRedirect,
        false,
        78549
    )
    return if (result.isSupported) {
      result.result as Chain<ErrorCodeEvent>
    } else {
      // Already past the webId setting step: nothing more to do here
      if (nestWebView.mStatus.compareTo(nestWebView.mWebViewStatus.v8PipeSetting) > 0) {
        return Chain.simple(nestWebView.mLoadError)
      }
      if (nestWebView.mLoadError != null) {
        return Chain.simple(nestWebView.mLoadError)
      }
      nestWebView.mWebViewStatus.v8PipeSetting.timestamp = SystemClock.elapsedRealtime()
      nestWebView.mStatus = nestWebView.mWebViewStatus.v8PipeSetting
      if (!V8PipeManager.supportV8Pipe()) {
        nestWebView.mWebViewStatus.v8PipeReady.timestamp = SystemClock.elapsedRealtime()
        nestWebView.mStatus = nestWebView.mWebViewStatus.v8PipeReady
        return Chain.simple(nestWebView.mLoadError)
      }
      BdpTrace.appendTrace("start load web portId", null)
      Chain.create().map {
        var event: ErrorCodeEvent? = null
        try {
          val t0: Long = SystemClock.elapsedRealtime()
          // A null port id throws here and lands in the catch below, leaving the status at
          // v8PipeSetting.
          val portId: String = V8PipeManager.bindWebPortId()!!
          val t1: Long = SystemClock.elapsedRealtime()
          val perfTiming: String = nestWebView.getPerformanceTimingJSON()
          val perfFp: String = nestWebView.getPerformanceTimingJSON(2)
          val perfLcp: String = nestWebView.getPerformanceTimingJSON(3)
          // A malformed timing string makes JSONObject throw into the same catch, so the interface
          // is added only when all three snapshots parse.
          nestWebView.addJavascriptInterface(
              WebPortObject(
                  portId,
                  JSONObject(perfTiming),
                  JSONObject(perfFp),
                  JSONObject(perfLcp)
              ),
              NestWebView.WEB_PORT_OBJECT
          )
          val t2: Long = SystemClock.elapsedRealtime()
          nestWebView.mWebViewStatus.v8PipeReady.timestamp = SystemClock.elapsedRealtime()
          nestWebView.mStatus = nestWebView.mWebViewStatus.v8PipeReady
          nestWebView.logd("load web port id ready: ${t2 - t0}, " +
                  "v8 bind cost: ${t1 - t0}")
        } catch (t: Throwable) {
          nestWebView.loge(t)
          val exceptionEvent = ExceptionEvent(t)
          event = exceptionEvent
          nestWebView.dispatchAndPostError(exceptionEvent)
          V8Console.instance.dispatchAndPostException(exceptionEvent.toAppInfoExceptionEvent())
        }
        // Null means success; the event is set only when binding failed.
        event
      }.runOnAsync().certain { event, _ ->
        val error: ErrorCodeEvent? = nestWebView.mLoadError ?: event
        nestWebView.mWebViewStatus.v8PipeReady.suspend?.setPuppetValue(
            error,
            this
        )
        nestWebView.mWebViewStatus.v8PipeReady.suspend = null
        error
      }
    }
  }

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? =
        null
  }
}
