/*
 * Flutter page activity that wraps its content in a slide-back layout and allows swiping only when
 * the top route is this page or a guard route. It subscribes to route-history changes for its
 * stack in onCreate and unsubscribes in onDestroy. It reports its result to the router exactly
 * once, whether the page closes through finishPage or the activity is destroyed while finishing.
 */
package com.solrolor.activity

import android.os.Bundle
import android.view.View
import com.bytedance.android.gaia.activity.slideback.SlideBackLayout2 as k_2
import com.bytedance.flutter.vessel.route.ActivityStackSyncer
import com.bytedance.flutter.vessel.route.RouteAppPlugin
import com.bytedance.flutter.vessel.route.RouteDestroyConfig
import com.pelrania.R
import com.solrolor.router.FlutterRouter
import com.solrolor.slideback.SlideBackHelper

class FlutterNormalActivity : FlutterBaseActivity(), RouteAppPlugin.IRouteHistoryListener {

    /**
     * Set by reportFinish so that finishPage followed by onDestroy does not report the result
     * twice.
     */
    private var pageReported = false
    private var slideBackLayout: k_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        val stackId = ActivityStackSyncer.getStackIdFromActivity(this)
        RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry)
            .addRouteHistoryListener(stackId, this)

        // The provider is set statically, so each new instance replaces the one set by the
        // previous instance.
        RouteAppPlugin.setDestroyConfigProvider { routeName -> routeDestroyConfig(routeName) }
    }

    override fun onCreateContentView(fallbackView: View?): View {
        // The slide-back wrapper is kept so onRouteHistoryChanged can toggle swiping later.
        slideBackLayout = SlideBackHelper.createSlideBackLayout(this, super.onCreateContentView(fallbackView))
        return slideBackLayout!!
    }

    override fun finishPage(params: Map<String, Any>?) {
        reportFinish(params)
        super.finishPage(params)
    }

    override fun onDestroy() {
        // Skipped on configuration-change destroys, where the page is not actually closing.
        if (isFinishing) {
            reportFinish(null)
        }
        val stackId = ActivityStackSyncer.getStackIdFromActivity(this)
        RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry)
            .removeRouteHistoryListener(stackId, this)
        super.onDestroy()
    }

    private fun reportFinish(params: Map<String, Any>?) {
        if (pageReported) return
        FlutterRouter.handleForResultReturn(this, params)
        pageReported = true
    }

    /**
     * A null or empty history makes both checks false, for example name null versus this route's
     * name, so sliding is turned off.
     */
    override fun onRouteHistoryChanged(history: MutableList<RouteAppPlugin.Route>?) {
        // 当前路由是本页面或为守卫路由时允许侧滑返回
        slideBackLayout?.setSlideable(
            mUniqueRouteName == history?.firstOrNull()?.name || history?.firstOrNull()?.isGuard ?: false
        )
    }

    companion object {
        private fun routeDestroyConfig(routeName: String?): RouteDestroyConfig {
            return RouteDestroyConfig(-1L)
        }
    }
}
