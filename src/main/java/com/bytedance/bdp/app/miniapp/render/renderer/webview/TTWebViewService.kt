/*
 * Decides whether a page should get TTWebView installed while the mini app runs, and runs that
 * install as a chain that asks the host process over IPC to download it, then polls the load
 * state. isNeedInstallTTWebView combines settings, SDK feature checks and each page's embedType
 * from app config. install builds the chain, and a fresh InstallContext times each attempt,
 * reports start and result events, and notes whether the app went to the background. The
 * hasSucceeded and hasFailed flags are shared state: success makes later checks return false, and
 * failure stops "fallback" pages from asking again.
 */
package com.bytedance.bdp.app.miniapp.render.renderer.webview

import android.os.SystemClock
import android.util.Log
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.core.MiniAppTTWebLoadStateManager
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut
import com.bytedance.bdp.appbase.base.ipc.BdpIpcService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.CancelEvent
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.tt.miniapp.AppConfig
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.process.bdpipc.host.TTWebViewIpcProvider
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import com.tt.miniapp.util.PageUtil
import com.tt.miniapphost.util.ProcessNameUtils

class TTWebViewService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    companion object {
        private const val TAG: String = "TTWebViewService"

        /**
         * Final outcome codes carried in Result; STATE_IGNORE is what the re-poll step inside
         * foldJoin returns, not a final outcome.
         */
        const val STATE_ERROR = -1
        const val STATE_FAIL = -2
        const val STATE_TIMEOUT = -3
        const val STATE_CANCEL = -4
        const val STATE_SUCCESS = 0
        const val STATE_IGNORE = -100

        /**
         * Milliseconds allowed for one install attempt when settings are absent or lack
         * hot_reload_timeout; compared against InstallContext.duration().
         */
        private const val DEFAULT_TIMEOUT = 12000L

        private const val SETTINGS_KEY = "bdp_ttwebview_config"

        private const val KEY_INSTALL_CONTEXT = "INSTALL_CONTEXT"
    }

    class Result(val stateCode: Int, val msg: String, val duration: Long) {
        override fun toString(): String {
            return "$stateCode, $msg, $duration"
        }
    }

    /**
     * Read once on first use; a missing key yields "", which disables every app unless the value
     * is "*".
     */
    private val enableAppIdConfigDelegate = lazy {
        val value = MiniAppSettingsHelper.getSettings(SETTINGS_KEY)?.optString("hot_reload_enable")
        return@lazy value ?: ""
    }

    private val enableAppIdConfig by enableAppIdConfigDelegate

    /**
     * Only records whether install has been called on this service before, which feeds
     * isFirstTimeInLifeCycle.
     */
    private var hasTried = false
    private val settingsTimeoutDelegate = lazy {
        val timeout =
            MiniAppSettingsHelper.getSettings(SETTINGS_KEY)
                ?.optLong("hot_reload_timeout", DEFAULT_TIMEOUT)
                ?: DEFAULT_TIMEOUT
        return@lazy timeout
    }

    internal val settingsTimeout by settingsTimeoutDelegate

    /**
     * Set by the fold and by onInstallStop; once true, isNeedInstallTTWebView returns false.
     */
    var hasSucceeded = false
    var hasFailed = false

    fun hasInstallSucceed(): Boolean {
        return hasSucceeded
    }

    private fun isSettingsEnabled(): Boolean {
        val enableValue = this.enableAppIdConfig

        if (enableValue == "*") {
            return true
        }

        val appId = appContext.appInfo.appId
        if (appId.isNullOrEmpty() || enableValue.isEmpty()) {
            return false ;
        }

        // A plain substring test on the raw setting, e.g. setting "tt12,tt34" with appId "tt34"
        // returns true.
        return enableValue.contains(appId, ignoreCase = false)
    }

    // 0: none/default, 1: fallback, 2: force
    fun getEmbedType(pagePathOrUrl: String): Int {
        // The page's own window embedType wins, and a null or empty one falls back to the global
        // window. For example, with no page value and a global "force", the result is 2.
        val pagePath = AppConfig.getPagePath(pagePathOrUrl)
        val appConfig = this.appContext.getService(AppConfigManager::class.java).appConfig
        var typeStr = appConfig?.page?.getWindow(pagePath)?.embedType
        if (typeStr.isNullOrEmpty()) {
            typeStr = appConfig?.global?.window?.embedType
        }
        return when (typeStr) {
            "fallback" -> 1
            "force" -> 2
            else -> 0
        }
    }

    fun isForceTTWebViewRender(pagePathOrUrl: String): Boolean {
        val appConfig = this.appContext.getService(AppConfigManager::class.java).appConfig ?: return false
        // For a tab page, the result is true if any tab in tabBar declares force, not only the
        // requested one. An empty tabs list ends at the final false.
        if (PageUtil.isTabPage(pagePathOrUrl, appConfig)) {
            val tabs = appConfig.tabBar.tabs
            if (tabs.isNotEmpty()) {
                for (tab in tabs) {
                    val tabPage = tab.pagePath
                    if (getEmbedType(tabPage) == 2) {
                        return true
                    }
                }
                return false
            }
        } else if (getEmbedType(pagePathOrUrl) == 2) {
            return true
        }
        return false
    }


    fun isNeedInstallTTWebView(pagePathOrUrl: String) : Boolean {
        // Each early exit logs its reason. A page is considered only after the current WebView,
        // earlier success, settings and both SDK feature flags all allow it.
        if (TTWebShortCut.isTTWebView()) {
            BdpLogger.i(TAG, "hot reload, is already TTWebView", pagePathOrUrl)
            return false
        }

        if (this.hasSucceeded) {
            BdpLogger.i(TAG, "hot reload, is already install succeed", pagePathOrUrl)
            return false
        }

        if (!this.isSettingsEnabled()) {
            BdpLogger.i(TAG, "hot reload, disable by settings", pagePathOrUrl)
            return false
        }

        if (!TTWebShortCut.isFeatureSupport(2)) {
            BdpLogger.i(TAG, "hot reload, not support active download", pagePathOrUrl)
            return false
        }

        if (!TTWebShortCut.isFeatureSupport(4)) {
            BdpLogger.i(TAG, "hot reload, disable by TTWebSdk", pagePathOrUrl)
            return false
        }

        val appConfig = this.appContext.getService(AppConfigManager::class.java).appConfig ?: return false

        if (PluginFileManager.isPluginPage(pagePathOrUrl)) {
            BdpLogger.i(TAG, "hot reload, not support for plugin page", pagePathOrUrl)
            return false
        }

        val embedType: Int
        // Tab pages take the strongest type across all tabs, with force beating fallback and
        // fallback beating none. Tabs none, fallback, force give 2; tabs none, fallback give 1.
        if (PageUtil.isTabPage(pagePathOrUrl, appConfig)) {
            val tabs = appConfig.tabBar.tabs
            var type = 0
            for (tab in tabs) {
                val tabPage = tab.pagePath
                val tabEmbedType = getEmbedType(tabPage)
                if (tabEmbedType == 2) {
                    type = 2
                    break
                }
                if (tabEmbedType == 1 && type == 0) {
                    type = 1
                }
            }
            embedType = type
        } else {
            embedType = getEmbedType(pagePathOrUrl)
        }

        BdpLogger.i(TAG, "hot_reload, embedType:", embedType, pagePathOrUrl)
        // Force always installs, while fallback installs only if no earlier attempt on the
        // looked-up service has failed.
        val needInstallTTWebView = embedType == 2 ||
                (embedType == 1 && !this.appContext.getService(TTWebViewService::class.java).hasFailed )

        BdpLogger.i(TAG, "hot_reload, needInstallTTWebView:", needInstallTTWebView, pagePathOrUrl)

        return needInstallTTWebView
    }

    fun install(isFirstScreen: Boolean, pageUrl: String) : Chain<Result> {
        // Captured before hasTried is set, so only the first call on this service reports true.
        val isFirstTimeInLifeCycle = !hasTried
        hasTried = true
        val service = BdpManager.getInst().getService(BdpIpcService::class.java)
        val ipc = (service as BdpIpcService).mainBdpIPC
        val ipcProvider = ipc.create(TTWebViewIpcProvider::class.java)
        // Captured by the map lambda and incremented each time it runs, so each attempt on this
        // chain gets the next number.
        var nthTry = 1

        // Runs on an IO thread: it starts the attempt, asks the host process to download for this
        // process name, and then returns the first load state for foldJoin to judge.
        return Chain.create()
            .postOnIO()
            .`map` { chain, prev ->
                val installContext = InstallContext(isFirstScreen, nthTry++, pageUrl, isFirstTimeInLifeCycle)
                installContext.onInstallStart()

                chain.put(KEY_INSTALL_CONTEXT, installContext)

                ipcProvider.tryDownloadTTWebView(
                    ProcessNameUtils.getProcessName(appContext.applicationContext)
                )

                ipcProvider.loadState
            }
            .foldJoin<Result, MiniAppTTWebLoadStateManager.State?>(null) { value, acc ->
                val chain = this
                // Stored under this key by the map step, so the fold reads the same attempt's
                // start time.
                val installContext = chain.get(KEY_INSTALL_CONTEXT) as InstallContext
                // acc.acc holds the latest polled state; on the first pass it is null, so the
                // state from the map step is used.
                val state = acc.acc ?: value
                when {
                    // Failure and success states are checked before the timeout, so a final state
                    // that arrives after the budget still counts as fail or success.
                    state.state == -2 || state.state == -3 ->
                        run {
                            this@TTWebViewService.hasFailed = true
                            return@foldJoin Chain.simple(Result(STATE_FAIL, state.toString(), installContext.duration()))
                        }
                    state.state == 200 ->
                        run {
                            hasSucceeded = true
                            return@foldJoin Chain.simple(Result(STATE_SUCCESS, "", installContext.duration()))
                        }
                    // Reached only while the state is still non-final; with the default 12000 ms
                    // budget and 100 ms polls, that is roughly 120 polls.
                    installContext.duration() >= settingsTimeout ->
                        run {
                            this@TTWebViewService.hasFailed = true
                            return@foldJoin Chain.simple(Result(STATE_TIMEOUT, state.toString(), installContext.duration()))
                        }
                    // poll the load state again after 100 ms and fold it back in
                    else -> Chain.create()
                        .postOnIO(100)
                        .`map` { chain1, value1 ->
                            val state = ipcProvider.loadState
                            // Stores the fresh state and folds again, so the when above is
                            // re-evaluated with it.
                            acc.acc = state
                            acc.fold()
                            Result(STATE_IGNORE, "", 0)
                        }
                }
            }
            .certain { chain, result, error ->
                val installContext = chain.get(KEY_INSTALL_CONTEXT) as? InstallContext
                val elapsed = installContext?.duration() ?: 0L
                // With no result, a CancelEvent becomes STATE_CANCEL; any other error becomes
                // STATE_ERROR with its stack trace as msg.
                val finalResult = result
                    ?: if (error is CancelEvent) {
                        Result(STATE_CANCEL, "", elapsed)
                    } else {
                        Result(STATE_ERROR, Log.getStackTraceString(error), elapsed)
                    }

                // Runs on every outcome once the map step has started, so the background listener
                // registered in onInstallStart is removed and one result event is sent.
                installContext?.onInstallStop(finalResult)
                finalResult
            }
    }

    /**
     * One per run of the map step; it holds the start time and the event fields for that attempt.
     */
    internal inner class InstallContext(
        val isFirstScreen: Boolean,
        val nthTry: Int,
        val pageUrl: String,
        val isFirstTimeInLifeCycle: Boolean) : ForeBackgroundService.ForeBackgroundListener {
        val startTime: Long
        private var everStopped = false

        init {
            // elapsedRealtime is monotonic, so wall-clock changes do not skew duration().
            startTime = SystemClock.elapsedRealtime()
        }

        fun duration() : Long {
            return SystemClock.elapsedRealtime() - startTime
        }

        fun onInstallStart() {
            this@TTWebViewService.appContext.getService(ForeBackgroundService::class.java)
                .registerForeBackgroundListener(this)
            InnerEventHelper.mpHotReloadStart(this@TTWebViewService.appContext, isFirstScreen, pageUrl, isFirstTimeInLifeCycle, nthTry)
        }

        override fun toString(): String {
            return "{IsFirstScreen: ${isFirstScreen}, StartTime: ${startTime}, NthTry: ${nthTry}, PageUrl: ${pageUrl}, IsFirstTimeInLifeCycle: ${isFirstTimeInLifeCycle}}"
        }

        /**
         * Unregisters first so no background event follows the result. Timeout and fail set
         * hasFailed here as well; cancel and error leave it unchanged.
         */
        fun onInstallStop(result: Result) {
            this@TTWebViewService.appContext.getService(ForeBackgroundService::class.java)
                .unregisterForeBackgroundListener(this)

            var stat = ""
            when (result.stateCode) {
                STATE_CANCEL -> { stat = "cancel" }
                STATE_TIMEOUT -> { this@TTWebViewService.hasFailed = true; stat = "timeout" }
                STATE_FAIL -> { this@TTWebViewService.hasFailed = true; stat = "fail" }
                STATE_ERROR -> { stat = "error" }
                STATE_SUCCESS -> { stat = "success" }
                else -> { stat = "impossible_${result.stateCode}" }
            }
            InnerEventHelper.mpHotReloadResult(this@TTWebViewService.appContext, stat, result.msg, isFirstScreen, pageUrl, duration(), isFirstTimeInLifeCycle, nthTry, everStopped)
        }

        override fun onForeground() {
        }

        /**
         * Only the first move to the background during an attempt is reported; everStopped then
         * goes into the final result event.
         */
        override fun onBackground() {
            if (!everStopped) {
                InnerEventHelper.mpHotReloadResult(this@TTWebViewService.appContext, "enter_background", "", isFirstScreen, pageUrl, duration(), isFirstTimeInLifeCycle, nthTry, false)
                everStopped = true
            }
        }

        override fun onBackgroundOverLimitTime() {
        }
    }
}
