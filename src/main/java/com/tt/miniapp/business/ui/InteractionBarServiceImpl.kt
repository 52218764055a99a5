/*
 * Shows or hides the bottom bar of the page on top of the mini app's view stack and reports the
 * outcome through a ResultCallback. Both methods walk the same chain: MiniAppViewService, its view
 * window root, the top normal window, that window's current page, then the page's bottom bar. If
 * any link is null, they fail with 21100. Code 21101 marks a request that would change nothing, so
 * callers can tell an unsupported scene from a repeated call.
 */
package com.tt.miniapp.business.ui

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.ui.InteractionBarService
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.tt.miniapp.page.AppbrandSinglePage
import com.tt.miniapp.page.MiniAppViewService

class InteractionBarServiceImpl(context: BdpAppContext) : InteractionBarService(context) {
    override fun showInteractionBar(callback: ResultCallback) {
        // The window is looked up on every call rather than cached, so the result follows
        // whichever window is on top at that moment.
        val appbrandViewWindowBase =
            appContext.getService(MiniAppViewService::class.java).viewWindowRoot.topNormalViewWindow
        if (appbrandViewWindowBase == null) {
            callback.onFailed(21100, "interaction bar is not available in this scene")
            return
        }
        val appbrandSinglePage: AppbrandSinglePage? = appbrandViewWindowBase.currentPage

        if (appbrandSinglePage == null) {
            callback.onFailed(21100, "interaction bar is not available in this scene")
            return
        }

        if (appbrandSinglePage.bottomBar == null) {
            callback.onFailed(21100, "interaction bar is not available in this scene")
            return
        }

        // An already visible bar yields 21101 rather than success, so a second show call is
        // reported as a failure and the page is left unchanged.
        if (appbrandSinglePage.isBottomBarShown) {
            callback.onFailed(21101, "interaction bar has already been shown")
            return
        }
        appbrandSinglePage.showBottomBar()
        callback.onSucceed()
    }

    override fun hideInteractionBar(callback: ResultCallback) {
        val appbrandViewWindowBase =
            appContext.getService(MiniAppViewService::class.java).viewWindowRoot.topNormalViewWindow
        if (appbrandViewWindowBase == null) {
            callback.onFailed(21100, "interaction bar is not available in this scene")
            return
        }
        val appbrandSinglePage: AppbrandSinglePage? = appbrandViewWindowBase.currentPage
        if (appbrandSinglePage == null) {
            callback.onFailed(21100, "interaction bar is not available in this scene")
            return
        }
        if (appbrandSinglePage.bottomBar == null) {
            callback.onFailed(21100, "interaction bar is not available in this scene")
            return
        }
        // Mirrors the show path: a bar that is already hidden gets the same 21101 code with its
        // own message.
        if (appbrandSinglePage.isBottomBarHidden) {
            callback.onFailed(21101, "interaction bar has already been hidden")
            return
        }
        appbrandSinglePage.hideBottomBar()
        callback.onSucceed()
    }

    /**
     * The service holds no state of its own, so nothing needs releasing.
     */
    override fun onDestroy() {
    }

}
