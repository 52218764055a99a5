/*
 * Builds the environment description that page scripts read through the JavaScript bridge, and
 * pushes a readiness event into the page. The instance initEnv is exposed to JavaScript and
 * returns the companion's initEnv(webView) as JSON text. That object nests deviceInfo, holding a
 * fixed platform, and hostInfo, holding the render flag and a color sheet derived from the host's
 * configured video progress color. injectRuntimeEnv is a separate call that evaluates a script
 * handing the web video and live player flags to ttJSBridge. Every method first asks PatchProxy
 * and returns its result instead when that result reports itself supported.
 */
package com.tt.miniapp.webbridge

import android.graphics.Color
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.view.webcore.NestWebView
import org.json.JSONObject

class WebViewEnv(private val webView: NestWebView) {

  @JavascriptInterface
  fun initEnv(): String {
    // When the proxy result is supported, its value replaces the whole body, so the JSON below is
    // never built.
    val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 78710)
    if (result.isSupported)
      return result.result as String
    // JSONObject.toString yields compact JSON text, which is what crosses the JavaScript
    // interface.
    return initEnv(webView).toString()
  }

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private fun getColorSheet(): JSONObject {
      val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 78706)
      if (result.isSupported)
        return result.result as JSONObject
      val colorSheet = JSONObject()
      // Color.parseColor throws IllegalArgumentException if the configured string is not a color
      // it can parse, so a bad config fails the whole initEnv call.
      colorSheet.put("videoPlayedProgressColor",
          convert2WebColorStr(Color.parseColor(BdpCustomUiConfig.getVideoProgressColor())))
      return colorSheet
    }

    private fun convert2WebColorStr(color: Int): String {
      val result = PatchProxy.proxy(arrayOf<Any?>(color), this, changeQuickRedirect, false, 78708)
      if (result.isSupported)
        return result.result as String
      val stringBuilder = StringBuilder()
      stringBuilder.append("rgba(")
      stringBuilder.append(Color.red(color))
      stringBuilder.append(",")
      stringBuilder.append(Color.green(color))
      stringBuilder.append(",")
      stringBuilder.append(Color.blue(color))
      stringBuilder.append(",")
      // Alpha is scaled from 0..255 to 0..1 for CSS, so opaque red becomes "rgba(255,0,0,1.0)" and
      // alpha 128 gives about 0.502.
      stringBuilder.append(Color.alpha(color).toFloat() / 255.0f)
      stringBuilder.append(")")
      return stringBuilder.toString()
    }

    fun initEnv(webView: NestWebView): JSONObject {
      val result = PatchProxy.proxy(arrayOf<Any?>(webView), this, changeQuickRedirect, false, 78707)
      if (result.isSupported)
        return result.result as JSONObject
      val deviceInfo = JSONObject()
      deviceInfo.put("platform", "android")
      val hostInfo = JSONObject()
      hostInfo.put("supportTTWebviewRender", webView.isRenderInBrowserEnabled())
      hostInfo.put("colorSheet", getColorSheet())
      val env = JSONObject()
      env.put("deviceInfo", deviceInfo)
      env.put("hostInfo", hostInfo)
      return env
    }

    fun injectRuntimeEnv(webView: NestWebView) {
      if (PatchProxy.proxy(arrayOf<Any?>(webView), this, changeQuickRedirect, false, 78709)
          .isSupported)
        return
      val appInfo = JSONObject()
      appInfo.put("useWebVideo", webView.isUseWebVideo())
      appInfo.put("useWebLivePlayer", webView.isUseWebLivePlayer())
      val payload = JSONObject()
      payload.put("appInfo", appInfo)
      // The payload's toString is spliced in as a literal object argument, and the empty callback
      // discards whatever the script returns.
      webView.evaluateJavascript(
          "ttJSBridge.subscribeHandler('onAppWebviewReady', $payload);",
          ValueCallback<String> {})
    }
  }
}
