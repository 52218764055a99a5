/*
 * Loading view for mini app startup that follows language changes and wires the title bar's more
 * and close buttons. The init block registers the view with LocaleManager and puts new click
 * callbacks on a copy of the title bar config. Close reports a cancelled load if the view is still
 * visible. It then records the stop reason and exit flags and asks LaunchScheduler to finish the
 * app.
 */
package com.tt.miniapp.page

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.appbase.base.language.LanguageChangeListener
import com.bytedance.bdp.appbase.base.language.LocaleManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.event.Event
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.titlemenu.item.FeedbackAndHelperMenuItem
import com.tt.miniapp.view.LaunchLoadingView
import com.tt.miniapp.view.swipeback.EventParamsValue
import com.tt.miniapphost.util.ElapsedTimer

/**
 * 小程序启动 Loading View
 */
class MiniAppLoadingView(val mAppContext: MiniAppContext) :
    LaunchLoadingView(mAppContext), LanguageChangeListener {
    companion object {
        private const val TAG = "MiniAppLoadingView"
    }

    init {
        LocaleManager.getInst().registerLangChangeListener(this)
        // copy keeps every other title bar setting and swaps only the more and close handlers.
        titleBar.config = titleBar.config.copy(
            onClickMore = {
                FeedbackAndHelperMenuItem(mAppContext as BdpAppContext).onItemClick()
            },
            onClickClose = {
                Event.builder(
                    "mp_close_btn_click",
                    mAppContext as BdpAppContext, null, null
                ).flush()
                BdpLogger.e(TAG, "mCloseBtn")
                if (UIUtils.isViewVisible(this@MiniAppLoadingView)) {
                    // Reached only while this loading view is visible; the one open duration is
                    // passed for both open and total time.
                    if (mAppContext.appInfo != null) {
                        BdpLogger.d(TAG, "onBackPressed cancel")
                        // Load time from the launch's load-start timer; open and total time from
                        // the schema's open.
                        val openTime = mAppContext.getService(LaunchScheduler::class.java).mpOpenSchemaTimeStamp
                        // A timestamp of 0 or less gives 0 rather than the time since the epoch.
                        val openDuration = if (openTime > 0) System.currentTimeMillis() - openTime else 0L
                        InnerEventHelper.mpLoadResult(
                            mAppContext as BdpAppContext, ElapsedTimer.getSinceStartOf(loadStartTime),
                            "cancel",
                            "exit_close",
                            openDuration,
                            openDuration,
                            false,
                            false
                        )
                    }
                }
                mAppContext.getService<MiniAppStatusService>(MiniAppStatusService::class.java)
                    .setStopReason("click_close_btn")
                EventParamsValue.PARAMS_EXIT_TYPE =
                    "btn"
                EventParamsValue.IS_OTHER_FLAG = false
                mAppContext.getService(LaunchScheduler::class.java).tryFinishApp(2)
            },
        )
    }

    /**
     * Rebuilds the views from the current appInfo so they follow the new locale; LocaleManager
     * calls this through the listener registered in init.
     */
    override fun onLanguageChange() {
        updateViews(mAppContext.appInfo)
    }
}
