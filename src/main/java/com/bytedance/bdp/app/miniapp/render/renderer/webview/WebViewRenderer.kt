/*
 * Builds the WebView-backed render view for each mini app page by taking a NestWebView from
 * WebPageCache and wrapping it in a NativeNestWebView that has its own debugger.
 * generateRenderView always asks the cache for a page, while getPreloadRenderView only takes an
 * already-cached one and returns null on a miss. Both paths derive the same inputs: the TT flag,
 * the base bundle, the remote-debug state and the mini app file DAO, unwrapped with getOrThrow.
 * preloadResource only warms an idle page, and clearPreloadResource does nothing.
 */
package com.bytedance.bdp.app.miniapp.render.renderer.webview

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.app.miniapp.render.renderer.AbsRenderer
import com.bytedance.bdp.app.miniapp.render.renderer.base.BaseRenderView
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.debug.RemoteDebugManager
import com.tt.miniapp.view.webcore.NativeNestWebView
import com.tt.miniapp.view.webcore.NestWebView
import com.tt.miniapp.view.webcore.WebPageCache

class WebViewRenderer : AbsRenderer() {
    companion object{
        private const val TAG = "WebViewRenderer"
    }

    override fun getRendererType(): RendererType = RendererType("webview",0)

    /**
     * A new empty map is returned on each call, so a caller that mutates it does not affect later
     * calls.
     */
    override fun getRendererInfoMap(): MutableMap<String, String> {
        return HashMap()
    }

    override fun preloadResource(config: PreloadResourceConfig) {
        // The config is ignored, so every preload request just warms one idle page in the cache.
        WebPageCache.preloadIdleWeb()
    }

    override fun clearPreloadResource() {
    }

    override fun generateRenderView(
        context: BdpAppContext,
        pageUrl: String,
        routeId:String
    ): BaseRenderView {
        BdpLogger.i(TAG, "generateRenderView $pageUrl")
        val ttWebViewService = context.getService(TTWebViewService::class.java)
        val ttEmbedType = ttWebViewService.getEmbedType(pageUrl)
        // Embed type 0 keeps the system WebView
        val ttEnable = ttEmbedType != 0 && (TTWebShortCut.isTTWebView() || ttWebViewService.hasInstallSucceed())
        val baseBundle =context.getService(MiniAppBaseBundleService::class.java).baseBundle
        val isRemoteDebug = context.getService(RemoteDebugManager::class.java).isRemoteDebug()
        // Unlike the cache-only path, this call gets the context, and its result is wrapped
        // without a null check.
        val renderView = WebPageCache.takeWebPage(context, pageUrl,context.getService(PkgSources::class.java).loadMiniAppFileDao().getOrThrow(), baseBundle, ttEnable, isRemoteDebug)
        BdpLogger.e(TAG, "getPreloadRenderView return null, createWebViewRenderView")
        return createWebViewRenderView(context, renderView, pageUrl, routeId)
    }

    override fun getPreloadRenderView(
        context: BdpAppContext,
        pageUrl: String,
        routeId: String
    ): BaseRenderView? {
        // Locks on the renderer instance, so concurrent preload lookups run one at a time.
        // generateRenderView does not take this lock.
        synchronized(this@WebViewRenderer){
            val ttWebViewService = context.getService(TTWebViewService::class.java)
            val ttEmbedType = ttWebViewService.getEmbedType(pageUrl)
            // Embed type 0 keeps the system WebView
            val ttEnable = ttEmbedType != 0 && (TTWebShortCut.isTTWebView() || ttWebViewService.hasInstallSucceed())
            val baseBundle = context.getService(MiniAppBaseBundleService::class.java).baseBundle
            val isRemoteDebug = context.getService(RemoteDebugManager::class.java).isRemoteDebug()
            // On a cache miss, it returns null before any wrapper or debugger is created.
            val renderView = WebPageCache.takeWebPageFromCache(pageUrl,context.getService(PkgSources::class.java).loadMiniAppFileDao().getOrThrow(), baseBundle, ttEnable, isRemoteDebug)?:return null
            return createWebViewRenderView(context, renderView, pageUrl, routeId)
        }
    }

    private fun createWebViewRenderView(
        context: BdpAppContext,
        renderView: NestWebView,
        pageUrl: String,
        routeId:String
    ):NativeNestWebView{
        val webViewRenderViewDebugger = WebViewRenderViewDebugger(context)
        // The cast throws ClassCastException if the context is not a MiniAppContext.
        val renderView = NativeNestWebView(context as MiniAppContext, webViewRenderViewDebugger,renderView, pageUrl,routeId)
        BdpLogger.i(TAG, "createWebViewRenderView, isTTWebView: ${renderView.isTTWebView()}")
        return renderView
    }
    override fun toString(): String {
        return TAG
    }
}
