/*
 * Opens a landing page after a mini app starts: it asks LaunchManager for a launch config, then,
 * after the configured delay, either opens the jump URL in a web view or launches it as another
 * mini app in a floating container. Each delayed step first checks that the app context is still
 * resumed and is skipped if it is not. Non-ad launches are recorded as shown with LaunchManager,
 * and every launch is reported through LaunchReporter as either an ad launch or a screen-record
 * launch.
 */
package com.tt.miniapp.launch

import android.content.pm.ActivityInfo
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService
import com.tt.miniapp.process.ProcessLauncher

/**
 * 用来处理首屏落地页
 * see [LaunchManager]
 */
class LaunchScreenService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * 先查询落地页配置，再按照配置跳转
     */
    fun getConfigAndLaunch(appInfo: AppInfo?) {
        LaunchManager.queryLaunchConfig(
            getAppContext().getApplicationContext(),
            appInfo,
            object : LaunchManager.LaunchCallback {
                override fun onResult(
                    result: LaunchResult?,
                    requestCode: Int,
                    exception: String?
                ) {
                    // A missing or unsuccessful result and an empty jump URL both end here after
                    // logging; only a usable config reaches launchScreen.
                    if (result == null || !result.isSuccess()) {
                        BdpLogger.i(
                            "LaunchScreenAfterShareService",
                            "request fail,return "
                        )
                        return
                    } else if (TextUtils.isEmpty(result.getJumpUrl())) {
                        BdpLogger.i("LaunchScreenAfterShareService", "jump_url is empty,return ")
                        return
                    }
                    // Posted to the main thread with isAd false, so the launch is reported as a
                    // screen-record launch and recorded as shown.
                    BdpPool.postMain {
                        launchScreen(result, false)
                    }
                }
            })
    }

    /**
     * 进行跳转
     */
    fun launchScreen(bean: LaunchResult, isAd: Boolean) {
        val isH5 = bean.isH5()
        val delaySeconds = bean.getDelaySeconds()
        // Zero or negative delays become 0, and the result is in milliseconds: 3 seconds gives
        // 3000, and -1 gives 0.
        val delayTime = if (delaySeconds > 0) {
            delaySeconds
        } else {
            0
        } * 1000L

        // Null when the current activity is not a LifecycleOwner; it is passed with the delay to
        // every postMain below.
        val scopeOwner = getAppContext().getCurrentActivity() as? LifecycleOwner
        // A disabled config is dropped here, before anything is scheduled.
        if (bean.isDisabled()) {
            return
        }

        if (isH5) {
            BdpPool.postMain(scopeOwner, delayTime) {
                // If the app left the foreground during the delay, the jump is dropped.
                if (!isAppResumed()) {
                    return@postMain
                }

                val webView = BdpManager.getInst().getService(BdpRouterService::class.java)
                webView.jumpToWebView(
                    getAppContext().getCurrentActivity(),
                    bean.getJumpUrl(),
                    "",
                    true
                )
                // Only non-ad launches count toward LaunchManager's shown record.
                if (!isAd) {
                    LaunchManager.recordLaunchShown(
                        getAppContext().getApplicationContext(),
                        getAppContext().getAppInfo()
                    )
                }
                reportLaunch(null, bean.getJumpUrl(), "h5", isAd)
            }
            return
        }

        // 是否需要设置屏幕为横屏
        val needSetLandscape = getAppContext().getAppInfo().isLandScape()
        val config = buildLaunchConfig()
        val url = bean.getJumpUrl()
        val logLocation: String = if (isAd) {
            "cp_ads"
        } else {
            "screen_record"
        }
        // The jump URL is parsed as a schema. schemaInfo may be null, in which case isGame falls
        // back to false and the reported app id to an empty string.
        val schemaInfo: SchemaInfo? = SchemaInfo.Builder(url)
            .bdpLogLocation(logLocation)
            .bdpLogLaunchFrom("in_mp")
            .scene("021009")
            .build()
        val isGame = schemaInfo?.isGame ?: false
        val parentAppId: String? = getAppContext().getAppInfo().getAppId()
        BdpPool.postMain(scopeOwner, delayTime) {
            if (!isAppResumed()) {
                return@postMain
            }

            // A landscape host activity is switched to portrait before the floating mini app
            // opens.
            if (getAppContext().getAppInfo().isLandScape()) {
                getAppContext().getCurrentActivity()?.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                )
            }
            ProcessLauncher.launchMiniApp(schemaInfo, parentAppId, isGame, config)
            if (needSetLandscape) {
                // One second after launch, landscape is restored only if the app is still resumed
                // and the activity is still portrait, so an orientation changed elsewhere in the
                // meantime is left alone.
                BdpPool.postMain(scopeOwner, 1000L) {
                    if (!isAppResumed()) {
                        return@postMain
                    }
                    if (getAppContext().getCurrentActivity() != null &&
                        getAppContext().getCurrentActivity()?.requestedOrientation ==
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        getAppContext().getCurrentActivity()?.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        )
                    }
                }
            }
            reportLaunch(
                schemaInfo,
                schemaInfo?.appId ?: "", "micro_program", isAd
            )
            if (!isAd) {
                LaunchManager.recordLaunchShown(
                    getAppContext().getApplicationContext(),
                    getAppContext().getAppInfo()
                )
            }
        }
    }

    /**
     * Sets up the floating container: full height (rate 1) for a landscape app and 70% height
     * otherwise. Dragging in the half state and scrolling inside the container are off, second
     * pages do not jump to full screen, and a touch outside closes it.
     */
    private fun buildLaunchConfig(): MiniAppLaunchConfig {
        val config = MiniAppLaunchConfig()

        // 是否需要设置屏幕为横屏
        val needSetLandscape = getAppContext().getAppInfo().isLandScape()
        config.setHideStatusBarWhenFloat(true)
        config.setHideCapsuleButtonWhenFloat(true)
        config.setContainerViewInitHeightRate(if (needSetLandscape) 1f else 0.7f)
        config.setEnableContainerViewScrollInContainer(false)
        config.setSecondPageJumpFullScreen(false)
        config.setDragUpWhenHalState(false)
        config.setDragDownWhenHalfState(false)
        config.setCloseOnTouchOutside(true)

        return config
    }

    /**
     *
     * 上报落地页启动的小程序
     */
    private fun reportLaunch(
        schemaInfo: SchemaInfo?,
        appId: String?,
        content_type: String?,
        isAd: Boolean
    ) {
        // Ad launches go to reportAdLaunch and all others to reportScreenRecordLaunch, with the
        // same arguments.
        if (isAd) {
            LaunchReporter.reportAdLaunch(
                getAppContext(),
                schemaInfo,
                appId,
                content_type
            )
        } else {
            LaunchReporter.reportScreenRecordLaunch(
                getAppContext(),
                schemaInfo,
                appId,
                content_type
            )
        }
    }

    private fun isAppResumed(): Boolean {
        // Only the exact RESUMED state counts; STARTED or any other state returns false.
        return getAppContext().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
    }
}
