/*
 * Keeps WebViews ready for mini app pages in two places: one idle view bound to no app, held in
 * mWebIdle, and a small map of views already bound to one app package and base bundle version.
 * preloadIdleWeb creates the idle view on the main thread. preloadAppWeb loads the page config on
 * a CPU chain, then reuses or evicts map entries and creates a bound view on the main thread.
 * takeWebPageFromCache first takes the exact map entry and then the idle view, and takeWebPage
 * creates a new view when both are missing. mWebIdle is guarded by the object's monitor, mWebMap
 * by its own monitor, and mMapLock is locked around each preloadAppWeb chain.
 */
package com.tt.miniapp.view.webcore

import android.content.Context
import android.util.Log
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleManager
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleModel
import com.bytedance.bdp.app.miniapp.business.render.helper.RenderHelper
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.render.renderer.webview.TTWebViewService
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Event
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.AppConfig
import com.tt.miniapp.jsbridge.JsRuntimeCache
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import kotlin.math.max
import kotlin.math.min

/**
 * @Title: WebPageCache
 * @Description: 小程序webview缓存管理，包括渲染缓存预热、缓存的获取等
 */
object WebPageCache {
    private var mWebIdle: NestWebView? = null
    /**
     * The third constructor argument true makes this map access-ordered, so iteration starts at
     * the least recently read or written entry. Plain lookups such as the one in existPreloadTTWeb
     * also move an entry to the end.
     */
    private val mWebMap: MutableMap<String, NestWebView> = LinkedHashMap(0, 0.75f, true)
    private val mMapLock = Object()

    /**
     * The setting is clamped to 0..5 and defaults to 3. A setting of 8 gives 5, and -1 gives 0,
     * which makes preloadAppWeb return at once.
     */
    private val allowPreloadWebPageCount: Int by lazy {
        val bdpContextService = BdpManager.getInst().getService(BdpContextService::class.java)
        min(5, max(0, SettingsDAO.getInt(bdpContextService.getHostApplication(), 3, Settings.BDP_PRELOAD_CONFIG, Settings.BdpPreloadConfig.PRELOAD_APP_WEB_PAGE_COUNT)))
    }

    @JvmStatic
    val allowMultiPageFrame: Boolean by lazy {
        val bdpContextService = BdpManager.getInst().getService(BdpContextService::class.java)
        // This defaults to false when the setting is absent. preloadAppWeb then skips rebinding a
        // reused cached view.
        SettingsDAO.getBoolean(bdpContextService.getHostApplication(), false, Settings.BDP_PRELOAD_CONFIG, Settings.BdpPreloadConfig.ALLOW_MULTI_PAGE_FRAME)
    }

    @JvmStatic
    fun preloadIdleWeb() {
        // This unlocked check only avoids posting needless work. The check is repeated under the
        // monitor on the main thread, so two queued posts still create at most one idle view.
        if (mWebIdle == null) {
            BdpPool.runOnMain {
                synchronized(this@WebPageCache) {
                    if (mWebIdle == null) {
                        val bdpContextService = BdpManager.getInst().getService(BdpContextService::class.java)
                        val application = bdpContextService.getHostApplication()
                        mWebIdle = createWebView(application, MiniAppBaseBundleManager.selectBestBaseBundle(application))
                        BdpLogger.i("important_key_log", "preloadIdleWeb webviewId:" + mWebIdle?.webviewId)
                    }
                }
            }
        }
    }

    @JvmStatic
    private fun createWebView(context: Context, bestBundle: MiniAppBaseBundleModel): NestWebView {
        val nestWebView = NestWebView.create(context, bestBundle)
        // A TT-based view also signals JsRuntimeCache, so every caller of this helper gets that
        // signal.
        if (nestWebView.isTTWebView()) {
            JsRuntimeCache.notifyTTWebViewReady()
        }
        return nestWebView
    }

    private fun getMapCacheKey(dao: MiniAppFileDao, baseBundleVersionStr: String): String {
        // For cachePkgId "abc" and version "1.2.3" the key is "abc_1.2.3". preloadAppWeb matches
        // keys by the "abc" prefix, while the take methods need the exact key.
        return "${dao.cachePkgId}_$baseBundleVersionStr"
    }

    /**
     * 当前是否已经存在一个可以直接用的预渲染ttweb
     */
    @JvmStatic
    fun existPreloadTTWeb(fileDao: MiniAppFileDao, baseBundle: MiniAppBaseBundleModel): Boolean {
        // A hit needs a TT-based view with its template HTML already loaded. An exact map entry is
        // checked first and the idle view is the fallback.
        val cacheWeb = synchronized(mWebMap) { mWebMap[getMapCacheKey(fileDao, baseBundle.versionInfo.updateVersionStr)] }
        if (cacheWeb?.isTTWebView() == true && cacheWeb.isTemplateHtmlLoaded) {
            return true
        }
        val idleWeb = mWebIdle
        if (idleWeb?.isTTWebView() == true && idleWeb.isTemplateHtmlLoaded) {
            return true
        }
        return false
    }

    @JvmStatic
    fun preloadAppWeb(pageUrl: String, fileDao: MiniAppFileDao) {
        if (allowPreloadWebPageCount <= 0) {
            BdpLogger.e("important_key_log", "preloadAppWeb setting allowPreloadWebPageCount:$allowPreloadWebPageCount")
            return
        }
        // Only the part before the first '?' is kept. "pages/a.html?x=1" yields "pages/a.html"
        // before cutHtmlSuffix. An empty pageUrl leaves no pieces, so page becomes "".
        val splitPageUrl = pageUrl.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val page = if (splitPageUrl.isNotEmpty()) AppConfig.cutHtmlSuffix(splitPageUrl[0]) else ""
        BdpLogger.i("important_key_log", "preloadAppWeb start:${fileDao.metaInfo.appId} pageUrl:$pageUrl")
        val chain: Chain<Any?> = Chain.create<Any?>().postOnCPU()
        chain.lock(mMapLock).join { _: Any? ->
            fileDao.loadAppConfig(page)
        }.map<Unit> { config: AppConfig ->
            val renderType = RenderHelper.getRenderType(config, page)
            // Throwing here stops the chain before any map change. The Event reaches the certain
            // callback as the error.
            if (renderType == 2) {
                throw Event("page is not webview type")
            }
        }.join { _: Unit ->
            var cacheWeb: NestWebView? = null
            synchronized(mWebMap) {
                val it = mWebMap.entries.iterator()
                while (it.hasNext()) {
                    val entry = it.next()
                    // Only the first entry for this package is removed. The loop breaks right
                    // after map.remove, so the iterator is not used again.
                    if (entry.key.startsWith(fileDao.cachePkgId)) {
                        mWebMap.remove(entry.key)
                        cacheWeb = entry.value
                        break
                    }
                }
            }

            val bestBundle = MiniAppBaseBundleManager.selectBestBaseBundle(fileDao.context)
            // A removed view is reused only if it was built on the currently best base bundle
            // version. It goes back under the current key and becomes the most recently used
            // entry.
            if (cacheWeb != null && cacheWeb.baseBundle.versionInfo.updateVersionStr == bestBundle.versionInfo.updateVersionStr) {
                if (allowMultiPageFrame) {
                    cacheWeb.bindMiniAppFileDao(page, fileDao, false)
                }
                val cacheKey = getMapCacheKey(fileDao, bestBundle.versionInfo.updateVersionStr)
                BdpLogger.i("important_key_log", "preloadAppWeb cacheWeb is okay key:$cacheKey")
                synchronized(mWebMap) {
                    // 命中缓存，直接缓存回到缓存中
                    mWebMap[cacheKey] = cacheWeb
                }
                return@join Chain.simple(cacheWeb)
            }
            // A view built on an older bundle version is destroyed instead of being kept.
            cacheWeb?.destroy()
            synchronized(mWebMap) {
                val mapIt = mWebMap.entries.iterator()
                // The oldest entries are destroyed until the size drops below the limit, leaving
                // room for the new view. With a limit of 3 and size 3, one entry is evicted, and
                // adding the new view brings the size back to 3.
                while (mapIt.hasNext() && mWebMap.size >= allowPreloadWebPageCount) {
                    val lastEntry = mapIt.next()
                    lastEntry.value.destroy()
                    mapIt.remove()
                }
            }
            // View creation and binding happen on the main thread. The returned view becomes the
            // chain's result that certain receives.
            Chain.create<Any?>().postOnMain().map<NestWebView> {
                val webpage = createWebView(fileDao.context, bestBundle)
                if (webpage.isTTWebView()) {
                    JsRuntimeCache.notifyTTWebViewReady()
                }
                webpage.bindMiniAppFileDao(page, fileDao, false)
                val versionStr = getMapCacheKey(fileDao, bestBundle.versionInfo.updateVersionStr)
                BdpLogger.i("important_key_log", "preloadAppWeb cacheWeb key:$versionStr")
                synchronized(mWebMap) { mWebMap[versionStr] = webpage }
                webpage
            }
        }.unlock(mMapLock).certain { view: NestWebView?, e: Throwable? ->
            if (e != null) {
                BdpLogger.i("important_key_log", "preloadAppWeb error:" + Log.getStackTraceString(e))
            } else {
                BdpLogger.i("important_key_log", "preloadAppWeb success mWebMapSize:" + mWebMap.size + " webviewId:" + view?.webviewId)
            }
        }.start()
    }

    /**
     * 根据url以及小程序信息在缓存中查找对应的webview返回给外部使用
     */
    @JvmStatic
    fun takeWebPageFromCache(pageUrl: String, fileDao: MiniAppFileDao, baseBundle: MiniAppBaseBundleModel, isCreateNotTTView: Boolean, allowMultiPageFrame: Boolean): NestWebView? {
        val cacheKey = getMapCacheKey(fileDao, baseBundle.versionInfo.updateVersionStr)
        BdpLogger.i("important_key_log", "takeWebPageFromCache cacheWeb url:$pageUrl cacheKey:$cacheKey")
        // Removing the entry under the lock hands each cached view to at most one caller.
        val cacheWeb = synchronized(mWebMap) { mWebMap.remove(cacheKey) }
        if (cacheWeb != null) {
            // A cached view is returned if it is TT-based or isCreateNotTTView is false. Otherwise
            // it is destroyed and the idle view is tried next.
            if (cacheWeb.isTTWebView() || !isCreateNotTTView) {
                BdpLogger.i("important_key_log", "takeWebPageFromCache found cacheWeb")
                return cacheWeb
            } else {
                BdpLogger.i("important_key_log", "takeWebPageFromCache cacheWeb is not ttwebview")
                cacheWeb.destroy()
            }
        }
        // This uses the same monitor as preloadIdleWeb. mWebIdle is cleared in every branch, so
        // the idle view is either handed out or destroyed, never shared.
        val idleWeb = synchronized(this) {
            var idle = mWebIdle
            if (idle != null) {
                if (idle.isTTWebView() || !isCreateNotTTView) {
                    BdpLogger.i("important_key_log", "takeWebPageFromCache use idle webview")
                } else {
                    BdpLogger.i("important_key_log", "takeWebPageFromCache idleWeb is not ttwebview")
                    idle.destroy()
                    idle = null
                }
            }
            mWebIdle = null
            idle
        }
        // 复用idle web时需要预绑定
        idleWeb?.bindMiniAppFileDao(pageUrl, fileDao, allowMultiPageFrame)
        return idleWeb
    }

    @JvmStatic
    fun takeWebPage(appContext: BdpAppContext, pageUrl: String, fileDao: MiniAppFileDao, baseBundle: MiniAppBaseBundleModel, isCreateNotTTView: Boolean, allowMultiPageFrame: Boolean): NestWebView {
        var webpage = takeWebPageFromCache(pageUrl, fileDao, baseBundle, isCreateNotTTView, allowMultiPageFrame)
        if (webpage == null) {
            // Hot reload runs only when the TT WebView install has succeeded.
            if (appContext.getService(TTWebViewService::class.java).hasInstallSucceed()) {
                // 未初始化TTWeb时不需要执行
                TTWebShortCut.executeHotReload()
            }
            BdpLogger.i("important_key_log", "takeWebPage can not find preload webview")
            // A fresh view uses the baseBundle the caller passed, not the best bundle that
            // preloading selects.
            webpage = createWebView(fileDao.context, baseBundle)
            webpage.bindMiniAppFileDao(pageUrl, fileDao, allowMultiPageFrame)
        }
        return webpage
    }
}
