package com.bytedance.bdp.app.miniapp.business.launch.contextservice

import android.os.SystemClock
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileDao
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType

/**
 * Where the app's launch stands and how its parts were loaded (meta and packages local or
 * fetched, skeleton and loading shown, JS runtime preloaded, render time), for the launch's
 * reports and the blank-page check.
 */
class LoadStateManager(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    /** The launch step: "meta_requesting", "pkg_downloading", "cp_js_loading", "rendering"... */
    @Volatile
    var loadState: String = ""
        private set

    /** How the package was asked for (normal start, preload, async update). */
    @Volatile
    private var pkgSourceState: RequestType? = null

    @JvmField var fileDao: PluginFileDao? = null
    @JvmField var downloadTTWebViewCost: Long = 0
    var ttwebViewLoadResult: String? = null
    var isLocalMeta = false
    var isLocalBasePkg = false
    var isLocalSubPkg = false
    var isIndependentPkg = false
    var pkgConfigCount = 0
    var startUpSubPkgCount = 0
    var usePredefineJsc = 0
    var isPreloadJsSdk = 0
    var isShowedLoading = 0
    var isLoadedSkeleton = 0
    var pageSkeletonShowing = 0
    var currentSkeletonPage: String? = null

    private var renderStart = 0L

    /** Time from startRenderTime to stopRenderTime, in ms. */
    private var renderTime = 0L

    fun setLoadState(state: String) {
        loadState = state
    }

    fun setPkgSourceState(type: RequestType) {
        pkgSourceState = type
    }

    fun startRenderTime() {
        renderStart = SystemClock.elapsedRealtime()
    }

    fun stopRenderTime() {
        if (renderStart > 0) renderTime = SystemClock.elapsedRealtime() - renderStart
    }

    /** The outcome of a launch that an app preload had prepared. */
    fun reportPreloadResult(result: String) {
        BdpLogger.i("LoadStateManager", "preload result", result, "pkg source", pkgSourceState,
            "local meta", isLocalMeta, "local pkg", isLocalBasePkg, "render ms", renderTime)
    }
}
