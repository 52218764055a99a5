/*
 * Base Android view for a mini-app render layer that holds its debugger, its destroyed, scroll and
 * route-animation flags, and the container it is bound to. Subclasses supply the render type, id,
 * size and route id, and handle app routes and back presses. The lifecycle, argument and keyboard
 * hooks do nothing by default.
 */
package com.bytedance.bdp.app.miniapp.render.renderer.base

import android.widget.FrameLayout
import com.bytedance.bdp.app.miniapp.container.IMiniAppContainer
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.ime.ResultCallback

/**
 * The FrameLayout is built with the app context's application context, not an activity context.
 */
abstract class BaseRenderView(@JvmField val mApp: BdpAppContext, val debugger: IRenderViewDebugger) : FrameLayout(mApp.applicationContext) {
    /**
     * 判断渲染层view是否已经销毁
     */
    @JvmField
    protected var isDestroyed = false
    abstract fun getRenderType(): Int

    abstract fun getRenderViewId(): Int

    abstract fun getRenderWidth(): Int

    abstract fun getRenderHeight(): Int

    abstract fun getRouteId(): String

    /**
     * Public backing value for disableScroll; setDisableScroll writes it and can be overridden to
     * react to the change.
     */
    var mDisableScroll = false

    val disableScroll: Boolean
        get() = mDisableScroll

    open fun setDisableScroll(mDisableScroll: Boolean) {
        this.mDisableScroll = mDisableScroll
    }

    open fun onDestroy() {
        isDestroyed = true
    }

    /**
     * Becomes true in onRouteAnimationFinish and is not reset anywhere in this class.
     */
    var routeAnimationFinish: Boolean = false

    open fun onRouteAnimationFinish() {
        routeAnimationFinish = true
    }

    abstract fun sendOnAppRoute(params: String)

    var routeWithAnimation: Boolean = false

    var miniAppContainer: IMiniAppContainer? = null

    open fun bindMiniAppContainer(miniAppContainer: IMiniAppContainer) {
        this.miniAppContainer = miniAppContainer
    }

    abstract fun onBackPressed(): Boolean

    open fun enableFullScreenSlide(): Boolean {
        return false
    }

    open fun updateArgument(openType: String, pageUrl: String, pagePath:String, routeInfo: String?) {
    }

    open fun onViewResume() {
    }

    open fun onViewPause() {
    }

    open fun onKeyBoardShow(keyboardHeight: Int) {
    }

    open fun onKeyBoardHide() {
    }

    /**
     * The default returns false and does not touch callback.
     */
    open fun interceptHideKeyBoard(callback: ResultCallback): Boolean {
        return false
    }
}
