/*
 * Handles a mini app page's WebView by answering resource requests from an ordered chain of
 * interceptors and forwarding renderer loss to the launch scheduler. Until bindMiniAppFileDao is
 * called only the JS SDK interceptor is active; binding swaps in a chain that adds the package and
 * ttfile interceptors. bindAppContext supplies the context used both by the render-process
 * callback and for logging interceptor errors.
 */
package com.tt.miniapp.view.webcore.webclient

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleModel
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.report.TimeLogger

import java.util.concurrent.Callable

open class MiniAppWebClient(baseBundle: MiniAppBaseBundleModel) : BaseWebViewClient() {

    private val TAG = "MiniAppWebClient"

    val bundleInfo: BaseBundleInfo = BaseBundleInfo(baseBundle)
    private var mAppContext: BdpAppContext? = null
    /**
     * Replaced as a whole rather than mutated, so a request already iterating the old list is
     * unaffected by a rebind.
     */
    private var mRequestInterceptors: MutableList<BaseWebInterceptor> = mutableListOf()

    init {
        mRequestInterceptors.add(JsSdkInterceptor(bundleInfo))
    }

    fun bindAppContext(appContext: BdpAppContext) {
        mAppContext = appContext
        setWebRenderProcessGoneCallback(object : WebRenderProcessGoneCallback{
            override fun processGone(isCrash: Boolean) {
                BdpLogger.e("BaseWebViewClient", "onRenderProcessGone")
                mAppContext?.getService(LaunchScheduler::class.java)?.onRenderProcessGone(isCrash)
            }
        })
    }

    fun bindMiniAppFileDao(dao: MiniAppFileDao) {
        // The chain is filled before the field is assigned, so the swap is a single reference
        // change.
        val tempInterceptors = mutableListOf<BaseWebInterceptor>()
        tempInterceptors.add(JsSdkInterceptor(bundleInfo))
        tempInterceptors.add(PkgSourceInterceptor(bundleInfo, dao))
        tempInterceptors.add(TTFileInterceptor(bundleInfo, dao))
        synchronized(this) {
            mRequestInterceptors = tempInterceptors
        }
    }

    override fun shouldInterceptRequest(
        webView: WebView?,
        webResourceRequest: WebResourceRequest?
    ): WebResourceResponse? {
        return BdpPool.directRun("shouldInterceptRequest(web:${webView?.hashCode()}) url:${webResourceRequest?.url?.toString()}", Callable {
            if (webView == null || webResourceRequest == null) {
                return@Callable super.shouldInterceptRequest(webView, webResourceRequest)
            }
            val urlString = webResourceRequest.url?.toString()
            if (urlString == null) {
                BdpLogger.e(TAG, "shouldInterceptRequest url is null")
                return@Callable super.shouldInterceptRequest(webView, webResourceRequest)
            }

            BdpLogger.d(TAG, "shouldInterceptRequest url ", urlString)

            // The first interceptor returning non-null wins, so JsSdkInterceptor, being first,
            // takes precedence; its error message is logged only once an app context is bound.
            mRequestInterceptors.forEach { interceptor ->
                val result = interceptor.handleRequest(webView, urlString)
                if (result != null) {
                    val errMsg = result.errMsg
                    val context = mAppContext

                    if (errMsg != null && context != null) {
                        context.getService(TimeLogger::class.java).logError(TAG, errMsg)
                    }
                    return@Callable result.result
                }
            }

            // No interceptor matched, so the default WebViewClient behaviour applies.
            return@Callable super.shouldInterceptRequest(webView, webResourceRequest)
        })
    }

}
