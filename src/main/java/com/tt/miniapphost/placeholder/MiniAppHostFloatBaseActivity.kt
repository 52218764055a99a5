/*
 * Hosts a mini app inside the host process and supports float-style launches. When the launch
 * config asks for float style, exiting, launching and display-mode switches move the activity to
 * the back or turn the container into a float. Otherwise these calls defer to ContainerActivity.
 * One lazily built MiniAppContainerView is placed in the root container and handed to
 * MiniAppStatusService. Its callback routes full-screen requests back into changeToFullScreen.
 * HostActivityManager registration in onCreate is paired with unregistering in onDestroy.
 */
package com.tt.miniapphost.placeholder

import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.bdpbase.annotation.MainProcess
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.tt.miniapp.container.ContainerActivity
import com.tt.miniapp.container.MiniAppContainerController
import com.tt.miniapp.container.mode.ContainerModeUtil
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.manager.HostActivityManager
import com.tt.miniapp.util.ActivityUtils
import com.tt.miniapp.view.FloatContainer
import com.tt.miniapp.view.MiniAppContainerView

@MainProcess
open class MiniAppHostFloatBaseActivity: ContainerActivity() {

    /**
     * Built on first use, from createContentView or onCreate; every method here shares this same
     * instance.
     */
    private val containerView : MiniAppContainerView by lazy { MiniAppContainerView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration and wiring of the container view happen only when isContainerReady returns
        // true.
        if(isContainerReady()) {
            HostActivityManager.getInstance().register(this)
            mAppContext.getService(MiniAppStatusService::class.java).miniAppContainerView = containerView
            // sizeChangeListener is a property initialized at construction, so it is already set
            // when onCreate runs.
            containerView.callback = sizeChangeListener
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        HostActivityManager.getInstance().unregister(this)
    }

    override fun isInHostProcess() = true

    override fun exitMiniApp(
        finishAllMiniAppPage: Boolean, userQuit: Boolean
    ) {
        val miniAppLaunchConfig = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        // Despite its name, this holds whether the launch used float style.
        val mActivityInvalid = miniAppLaunchConfig.isLaunchWithFloatStyle

        // Float style and not finishing all pages: a user quit moves the activity back and
        // releases the view. A non-user quit of a game only moves it back. A non-user quit of
        // anything else uses the base exit. All other cases use the base exit.
        if(!finishAllMiniAppPage && mActivityInvalid) {
            if(userQuit) {
                ActivityUtils.moveToBack(this)
                containerView.release()
            } else {
                if(mAppContext.appInfo.isGame) {
                    ActivityUtils.moveToBack(this)
                } else {
                    super.exitMiniApp(finishAllMiniAppPage, userQuit)
                }
            }
        } else {
            super.exitMiniApp(finishAllMiniAppPage, userQuit)
        }
    }

    override fun createContainerController() = MiniAppContainerController(mAppContext, false)

    override fun changeToFullScreen(value1: Int, value2: Int) {
        val miniAppLaunchConfig = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        if(miniAppLaunchConfig.isLaunchWithFloatStyle) {
            // Missing scheme info sends an empty schema. The live window is dismissed, when that
            // service exists, before the base switch to full screen.
            val schema = mAppContext.appInfo.schemeInfo?.toSchema() ?: ""
            BdpManager.getInst().getService(BdpMiniAppService::class.java)?.dismissLiveWindowView(this, schema, true)
        }
        super.changeToFullScreen(value1, value2)
    }

    override fun createContentView(): ViewGroup {
        // The container view must be in the root container before the mini app view is attached to
        // it.
        getRootContainer().addView(containerView)
        mAppContext.getService(MiniAppViewService::class.java).addMiniAppViewToContainer(containerView)
        return getRootContainer()
    }

    override fun switchDisplayMode(nightMode: Int) {
        val theme = ContainerModeUtil.isFullScreen(nightMode)
        val miniAppLaunchConfig = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        val mActivityInvalid = miniAppLaunchConfig.isLaunchWithFloatStyle //浅屏逻辑重要状态
        // Non-full-screen mode under a float-style launch turns the container into a float.
        // Otherwise nightMode is passed as both arguments to changeToFullScreen.
        if(!theme && mActivityInvalid) {
            containerView.changeToFloat(true, nightMode)
        } else {
            changeToFullScreen(nightMode, nightMode)
        }
    }

    override fun onAppLaunched() {
        val miniAppLaunchConfig = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        // A float-style launch sends the activity to the back instead of running the base launch
        // handling.
        if(miniAppLaunchConfig.isLaunchWithFloatStyle) {
            ActivityUtils.moveToBack(this)
        } else {
            super.onAppLaunched()
        }
    }

    override fun onResume() {
        super.onResume()
        // The container view is resumed after the activity's own resume.
        containerView.onResume()
    }

    /**
     * Goes through this activity's override, so float-style launches dismiss the live window
     * before going full screen.
     */
    private val sizeChangeListener = object : FloatContainer.Callback {
        override fun onChangeToFullScreen(size: Int, color: Int) {
            this@MiniAppHostFloatBaseActivity.changeToFullScreen(size, color)
        }
    }
}
