/*
 * Handles page start, page finish, HTTP errors and load errors by passing each event unchanged to
 * m_2.a(). On page start it also attaches four extra context fields to the view through
 * HybridMonitorManager.addMonitorContext. It does not override request interception.
 */
package io.flutter.plugins.webviewflutter.monitor

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.bytedance.ae.b.d.a_2
import com.bytedance.android.monitorV2.webview.m_2
import com.bytedance.lynx.webview.TTWebSdk
import io.flutter.plugins.webviewflutter.FlutterWebView
import io.flutter.plugins.webviewflutter.offline.WebViewClientHandler
import io.flutter.plugins.webviewflutter.precreate.AuroraWebViewPreCreateManager

class HybridMonitorWebViewClientHandler : WebViewClientHandler {
    override fun onPageFinished(view: WebView?, url: String?) {
        m_2.a().c(view,url)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        m_2.a().a(view,request,errorResponse)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        m_2.a().a(view,url,favicon)
        //添加额外字段信息
        HybridMonitorManager.addMonitorContext(view,"webview_create_count",FlutterWebView.createCount.toString())
        // Each flag here is sent as "1" when true and "0" otherwise. The count above is the
        // decimal text of FlutterWebView.createCount, read at the moment the page starts.
        HybridMonitorManager.addMonitorContext(view,"is_webview_v2",if(TTWebSdk.isTTWebView()) "1" else "0")
        HybridMonitorManager.addMonitorContext(view,"is_from_cache",if(a_2.a(view)) "1" else "0")
        HybridMonitorManager.addMonitorContext(view,"is_pre_warm",if(AuroraWebViewPreCreateManager.isWarm(view)) "1" else "0")
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        m_2.a().a(view, errorCode, description,failingUrl)
    }
}
