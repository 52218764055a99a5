/*
 * Runs a mini app inside a NewMiniAppContainerView placed over a slide layout that has no white
 * background. In onCreate the container is registered with the status service and given a callback
 * that routes its finish requests into realFinishApp. For float-style launches, the activity swaps
 * the system enter and exit animations for the container's own animations. It also dismisses the
 * live window view before the base finish runs. On destroy the callback is cleared, and the
 * process may be killed.
 */
package com.tt.miniapp.container

import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.util.ActivityUtil
import com.tt.miniapp.view.IMiniAppContainerView
import com.tt.miniapp.view.NewMiniAppContainerView
import com.tt.miniapphost.util.ProcessNameUtils

open class MiniAppTranslucentActivity : BaseContainerActivity() {

    /**
     * Lazy, so onCreateContentView and onCreate work on the same instance whichever runs first.
     */
    private val mMiniAppContainerView by lazy {
        NewMiniAppContainerView(mAppContext)
    }

    private val mMiniAppContainerViewCallback = object : IMiniAppContainerView.ICallback {
        override fun finish(isSilent: Int, exitType: Int) {
            // The container's isSilent value arrives here as resultCode, so finish(1, 2) becomes
            // realFinishApp(1, 2).
            realFinishApp(isSilent, exitType)
        }
    }

    override fun createSlideLayout(): MiniAppSlideLayout {
        // With hasWhiteBg set to false, MiniAppSlideLayout's init does not set a white background.
        return MiniAppSlideLayout(mAppContext, hasWhiteBg = false)
    }

    override fun onCreateContentView(): ViewGroup {
        mContentView.addView(mMiniAppContainerView)
        // The view is added to mContentView first and only then handed to the view service.
        mAppContext.getService(MiniAppViewService::class.java).addMiniAppViewToContainer(mMiniAppContainerView)
        return mContentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the app context is not initialised, the container is neither registered nor given a
        // callback, so it cannot finish the app itself.
        if (isAppContextInitialised()) {
            mAppContext.getService(MiniAppStatusService::class.java).setMiniAppContainerView(mMiniAppContainerView)
            mMiniAppContainerView.setCallback(mMiniAppContainerViewCallback)
        }
    }

    override fun onResume() {
        super.onResume()
        BdpManager.getInst().getService(BdpMiniAppService::class.java).adaptHostWindowResume()

        // The container state is reset on every resume, not just the first.
        mMiniAppContainerView.resetState()
    }

    override fun onDestroy() {
        super.onDestroy()

        doAfterOnDestroy()
    }

    open fun doAfterOnDestroy() {
        // Clearing the callback drops the container's path back into this activity.
        mMiniAppContainerView.setCallback(null)

        if (shouldKillProcess()) {
            ProcessNameUtils.killProcess(mAppContext, this)
        }
    }

    override fun isInHostStack(): Boolean {
        // Always false for this activity.
        return false
    }

    /**
     * Float-style launches leave with a silent hide animation.
     */
    override fun overrideActivityExitAnimation() {
        val launchConfig = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        if (launchConfig.isLaunchWithFloatStyle) {
            ActivityUtil.changeToSilentHideActivityAnimation(this)
        } else {
            // Non-float launches keep the base exit animation.
            super.overrideActivityExitAnimation()
        }
    }

    override fun tryFinishApp(resultCode: Int) {
        val isSilentClose = ActivityExitHelper.isSilentClose(resultCode)

        val launchConfig = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        val withDialog = launchConfig.isLaunchWithFloatStyle

        // float-style launches close through the container's exit animation
        if (!isSilentClose && withDialog) {
            // Returns without finishing; the activity is not closed at this point.
            mMiniAppContainerView.showExitAnimation(true, resultCode)
            return
        }

        // When a close is silent or the launch is not float style, the same code is passed as both
        // resultCode and exitType.
        realFinishApp(resultCode, resultCode)
    }

    override fun overrideActivityInAnimation(isSilent: Boolean, isAnim: Boolean) {
        val launchConfig = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        val withDialog = launchConfig.isLaunchWithFloatStyle

        // The container's enter animation plays only when the launch is not silent, is float style
        // and isAnim is true; every other case falls to the base behaviour.
        if (!isSilent && withDialog) {
            if (isAnim) {
                ActivityUtil.changeToSilentHideActivityAnimation(this)
                mMiniAppContainerView.showEnterAnimation()
            } else {
                super.overrideActivityInAnimation(isSilent, isAnim)
            }
        } else {
            super.overrideActivityInAnimation(isSilent, isAnim)
        }
    }

    override fun realFinishApp(resultCode: Int, exitType: Int) {
        val launchConfig = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        if (launchConfig.isLaunchWithFloatStyle) {
            val schemaInfo = mAppContext.appInfo.schemeInfo
            // A missing schemeInfo yields an empty scheme string rather than skipping the dismiss.
            val scheme = schemaInfo?.toSchema() ?: ""
            // If the service lookup returns null, the dismiss is skipped, but the base finish
            // below still runs.
            BdpManager.getInst().getService(BdpMiniAppService::class.java)?.dismissLiveWindowView(this, scheme, true)
        }
        super.realFinishApp(resultCode, exitType)
    }
}
