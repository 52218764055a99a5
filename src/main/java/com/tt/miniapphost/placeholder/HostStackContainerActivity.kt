/*
 * Mini-app container activity for apps kept in the host task stack; it adds a
 * NewMiniAppContainerView with float-style enter and exit animations on top of
 * NonHostStackContainerActivity. The view is built lazily on first access of containerView. In
 * onCreate it is registered with MiniAppStatusService and given a callback, and in
 * onCreateContentView it is attached to the content view and to MiniAppViewService. When the
 * launch config asks for float style, finishing first plays the container's exit animation, whose
 * callback routes into realFinishApp, and that dismisses the live window before the base finish.
 * isInHostStack returns true, so the base class caches rather than kills non-preview contexts.
 */
package com.tt.miniapphost.placeholder

import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.container.ActivityExitHelper
import com.tt.miniapp.container.MiniAppSlideLayout
import com.tt.miniapp.launch.MiniAppLaunchConfig
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.util.ActivityUtil
import com.tt.miniapp.view.IMiniAppContainerView
import com.tt.miniapp.view.NewMiniAppContainerView

open class HostStackContainerActivity : NonHostStackContainerActivity() {

    /**
     * Kept as a Lazy so onDestroy can check isInitialized without building the view; mAppContext
     * is read at the moment of first access.
     */
    private val containerViewLazy = lazy {
        NewMiniAppContainerView(mAppContext)
    }

    /**
     * Forwards both codes unchanged to realFinishApp; set on the view in onCreate and cleared in
     * onDestroy.
     */
    private val containerCallback = IMiniAppContainerView.ICallback { code1, code2 ->
        realFinishApp(code1, code2)
    }

    override fun createSlideLayout(): MiniAppSlideLayout {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 79178)
        if (result.isSupported)
            return result.result as MiniAppSlideLayout
        return MiniAppSlideLayout(mAppContext, false)
    }

    public override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 79188).isSupported) return
        super.onDestroy()
        // Skips building a view just to clear its callback when it was never used.
        if (containerViewLazy.isInitialized()) {
            containerView.setCallback(null)
        }
    }

    public override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 79184).isSupported) return
        super.onResume()
        // Reading containerView here builds the view if nothing has built it yet.
        containerView.resetState()
    }

    override fun onCreateContentView(): ViewGroup {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 79183)
        if (result.isSupported)
            return result.result as ViewGroup
        // The same view is both added to mContentView and handed to addMiniAppViewToContainer.
        mContentView.addView(containerView)
        this.mAppContext.getService(MiniAppViewService::class.java)
            .addMiniAppViewToContainer(containerView)
        return mContentView
    }

    override fun overrideActivityExitAnimation() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 79185).isSupported) return
        val launchConfig: MiniAppLaunchConfig =
            this.mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        val floatStyle = launchConfig.isLaunchWithFloatStyle
        // Float-style launches hide silently; others use the base exit animation.
        if (floatStyle) {
            ActivityUtil.changeToSilentHideActivityAnimation(this)
        } else {
            super.overrideActivityExitAnimation()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, patchRedirect, false, 79181).isSupported) return
        super.onCreate(savedInstanceState)
        // Without an initialised context the container is never registered and gets no callback,
        // and onDestroy clears the callback only if the container was built.
        if (isAppContextInitialised()) {
            this.mAppContext.getService(MiniAppStatusService::class.java)
                .setMiniAppContainerView(containerView)
            containerView.setCallback(containerCallback)
        }
    }

    override fun tryFinishApp(code: Int) {
        if (PatchProxy.proxy(arrayOf(Integer.valueOf(code)), this, patchRedirect, false, 79179).isSupported) return
        val isSilent = ActivityExitHelper.isSilentClose(code)
        val launchConfig: MiniAppLaunchConfig =
            this.mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        val floatStyle = launchConfig.isLaunchWithFloatStyle
        // A non-silent code in float style plays the exit animation and leaves finishing to the
        // container callback; silent codes or non-float launches finish at once, passing the code
        // as both arguments.
        if (!isSilent && floatStyle) {
            containerView.showExitAnimation(true, code)
        } else {
            realFinishApp(code, code)
        }
    }

    override fun overrideActivityInAnimation(enter: Boolean, success: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(if (enter) 1.toByte() else 0.toByte(), if (success) 1.toByte() else 0.toByte()), this, patchRedirect, false, 79190).isSupported) return
        val launchConfig: MiniAppLaunchConfig =
            this.mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        val floatStyle = launchConfig.isLaunchWithFloatStyle
        // Only the exit case (enter false) with success in float style swaps to the silent
        // animation and plays the container's enter animation; every other combination uses the
        // base animation.
        if (!enter && floatStyle) {
            if (success) {
                ActivityUtil.changeToSilentHideActivityAnimation(this)
                containerView.showEnterAnimation()
            } else {
                super.overrideActivityInAnimation(enter, success)
            }
        } else {
            super.overrideActivityInAnimation(enter, success)
        }
    }

    override fun realFinishApp(code1: Int, code2: Int) {
        if (PatchProxy.proxy(arrayOf(Integer.valueOf(code1), Integer.valueOf(code2)), this, patchRedirect, false, 79187).isSupported) return

        val launchConfig: MiniAppLaunchConfig =
            this.mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        val floatStyle = launchConfig.isLaunchWithFloatStyle
        if (floatStyle) {
            // An app with no scheme info passes an empty scheme.
            val scheme = this.mAppContext.appInfo.schemeInfo?.toSchema() ?: ""
            val miniAppService = BdpManager.getInst().getService(BdpMiniAppService::class.java)
            // The live window is dismissed only if the mini-app service is registered.
            if (null != miniAppService) {
                miniAppService.dismissLiveWindowView(this, scheme, true)
            }
        }
        // The base finish runs whether or not float style applied.
        super.realFinishApp(code1, code2)
    }

    private val containerView: NewMiniAppContainerView
        get() {
            // Even the view accessor can be redirected through PatchProxy before falling back to
            // the lazy value.
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 79182)
            if (result.isSupported)
                return result.result as NewMiniAppContainerView
            return containerViewLazy.value
        }

    /**
     * 属于任务栈
     */
    override fun isInHostStack(): Boolean = true

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
